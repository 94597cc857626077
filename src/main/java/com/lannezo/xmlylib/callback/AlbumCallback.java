/*
 * Callback that a content request answers with either its converted result or a failure code and
 * message.
 */
package com.lannezo.xmlylib.callback;

/**
 * Result of a content request (categories, tags, albums, tracks, searches): getOK with the
 * converted result, or getFail with the error code and message.
 */
public interface AlbumCallback {
    void getOK(Object result);

    void getFail(int code, String msg);
}
