/*
 * Holds the settings of one HTTP request: its URL, method, optional body as bytes or text, a
 * header map and an int of flags. The setters and getters do no checks on any value.
 */
package com.kepler.sdk;

import java.util.HashMap;

public class Request2 {
    protected HashMap<String, String> headers;
    protected String url;
    protected String method = "get";
    protected byte[] body;
    protected String bodyText;
    int flags;

    public Request2(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Default method for a {@code Request2} will be {@code GET}.
     *
     * @param method to be used for the request
     */
    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * Stores the array reference as given. setBody and setBodyText write separate fields, so
     * setting one leaves the other in place.
     */
    public void setBody(byte[] data) {
        this.body = data;
    }

    public String getMethod() {
        return method;
    }

    public void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }

    public byte[] getBody() {
        return body;
    }

    public String getBodyText() {
        return bodyText;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

}
