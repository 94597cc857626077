/*
 * Sends every request through one static okhttp client and queues each call asynchronously, so
 * enqueue returns at once.
 */
package com.lannezo.robot.phone.facade.http;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The one okhttp client of the app. Sharing it lets every request reuse its connection pool and
 * dispatcher threads; callbacks arrive on those threads, not on the UI thread.
 */
public class HttpClient {

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * The callback later receives either the response or the failure; this method adds no cancel
     * or timeout of its own.
     */
    public static void enqueue(Request request, Callback callback) {
        client.newCall(request).enqueue(callback);
    }
}
