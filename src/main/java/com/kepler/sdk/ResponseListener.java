/*
 * Callbacks through which a RequestTask reports a finished request, split into success and
 * failure.
 */
package com.kepler.sdk;

/**
 * Told how a RequestTask ended: the response of a 200, else the status or the internal error code
 * (negative) with a description.
 */
public interface ResponseListener {

    void onRequestSuccess(Response2 response);

    void onRequestFailed(int code, String description);
}
