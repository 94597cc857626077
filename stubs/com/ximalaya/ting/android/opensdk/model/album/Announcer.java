// Stand-in for the Ximalaya open SDK's Announcer (com.ximalaya.ting.android.opensdk): the Ximalaya content server cannot be had here.
package com.ximalaya.ting.android.opensdk.model.album;

/**
 * The person who reads an album.
 */
public class Announcer {

    private final String nickname;

    public Announcer(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }
}
