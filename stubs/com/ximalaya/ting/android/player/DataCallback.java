// Stand-in for the Ximalaya player library's DataCallback: takes the bytes of a downloaded HLS segment.
package com.ximalaya.ting.android.player;

/**
 * Receives the bytes a download produced; getResult tells the downloader what to return.
 */
public interface DataCallback {

    void setData(byte[] data);

    int getResult();
}
