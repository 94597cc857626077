/*
 * Holds the URL, status code and header lists of a completed request. All three are set once in
 * the constructor.
 */
package com.kepler.sdk;

import java.util.List;
import java.util.Map;

public class Response2 {

    private Map<String, List<String>> headers;
    private int statusCode;
    private String url;

    public Response2(String url, Map<String, List<String>> headers, int statusCode) {
        this.url = url;
        this.headers = headers;
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Returns null both when no header map was given and when the name is absent.
     */
    public List<String> getHeaderValues(String name) {
        if (headers != null) {
            return headers.get(name);
        }

        return null;
    }

    public String getUrl() {
        return url;
    }

}
