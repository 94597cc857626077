/*
 * Performs one blocking HTTP or HTTPS exchange for a Request2 on the calling thread and wraps the
 * outcome in a Response2. execute() opens the connection, sets the timeouts, method and headers,
 * and writes the body from body() when there is one. It then reads only the status and headers;
 * the response body is never read. The connection is disconnected in every case, and any I/O or
 * TLS setup error is thrown to the caller.
 */
package com.kepler.sdk;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Sends one Request2 and returns the response's final address, headers and status. The body is
 * the request's bytes, else its text in UTF-8; HTTPS goes over a TLS context of its own.
 */
public class RequestExecutor {

    private static final int TIMEOUT_MS = 15000;

    private final Request2 request;

    public RequestExecutor(Request2 request) {
        this.request = request;
    }

    public Response2 execute() throws IOException, KeyManagementException, NoSuchAlgorithmException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            if (connection instanceof HttpsURLConnection) {
                SSLContext context = SSLContext.getInstance("TLS");
                // Null arguments make the context use the platform's default key managers, trust
                // managers and random source.
                context.init(null, null, null);
                ((HttpsURLConnection) connection).setSSLSocketFactory(context.getSocketFactory());
            }
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Upper-cased so that a method given as "post" is sent as POST, since
            // HttpURLConnection accepts only its known method names.
            connection.setRequestMethod(request.getMethod().toUpperCase());
            if (request.getHeaders() != null) {
                for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            byte[] body = body();
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            // Reading the status is what sends the request and waits for the reply; getURL() after
            // it reflects any redirect the connection followed.
            int status = connection.getResponseCode();
            return new Response2(connection.getURL().toString(), connection.getHeaderFields(), status);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Raw bytes win over text when both are set; null means the request is sent with no body and
     * no output stream is opened.
     */
    private byte[] body() throws UnsupportedEncodingException {
        if (request.getBody() != null) {
            return request.getBody();
        }
        if (request.getBodyText() != null) {
            return request.getBodyText().getBytes("UTF-8");
        }
        return null;
    }
}
