// Stand-in for the Ximalaya player library's XMediaplayerJNI (its native media player): only the log tag the HLS download thread uses.
package com.ximalaya.ting.android.player;

public class XMediaplayerJNI {

    public static final String TAG = "XMediaplayerJNI";
}
