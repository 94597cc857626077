/*
 * Sends one log entry to the server as a GET request: the user id, a fixed "2", an empty string
 * and the content are serialized to JSON, URL-encoded and attached as the params query value of
 * the log-upload action URL. The request is queued on HttpClient, and either outcome is only
 * written to the debug log, so the caller gets no result.
 */
package com.lannezo.robot.app.util.log;

import android.net.Uri;

import com.lannezo.util.Logger;
import com.lannezo.robot.app.api.ApiAction;
import com.lannezo.robot.phone.facade.http.HttpClient;
import com.lannezo.robot.phone.util.JsonHelper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class IMLogCollector {

    public static void uploadLog(Integer userId, String content){
        Logger.debug("LogCollection", "collectIMLog start");
        String params = JsonHelper.toJson(new LogParams(userId, "2", "", content));

        final Request request = new Request.Builder()
                .get()
                .url(ApiAction.LOG_UPLOAD.getUrl() + "&params=" + Uri.encode(params))
                .build();
        Logger.debug("LogCollection", request.url().toString());
        // With OkHttp, onResponse fires for any HTTP status, so a server error response is logged
        // here and not in onFailure.
        HttpClient.enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug("LogCollection", "CollectIMLog onFailure：\n");
                Logger.debug("LogCollection", call.toString() + "\n");
                Logger.debug("LogCollection", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                Logger.debug("LogCollection", "CollectIMLog onResponse：\n");
                Logger.debug("LogCollection", call.toString() + "\n");
                Logger.debug("LogCollection", response.toString());
            }
        });
    }
}
