// Stand-in for the Hyphenate (Easemob) IM SDK's EMVoiceMessageBody: the IM service cannot be had here.
package com.hyphenate.chat;

/**
 * A voice recording: the local file and its length in seconds. The remote URL is where the
 * service keeps the uploaded file; nothing is uploaded here, so it stays null.
 */
public class EMVoiceMessageBody extends EMMessageBody {

    private final String localUrl;
    private final int length;

    public EMVoiceMessageBody(String localUrl, int length) {
        this.localUrl = localUrl;
        this.length = length;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return null;
    }

    public int getLength() {
        return length;
    }

    @Override
    public String toString() {
        return "voice:" + localUrl + "," + length + "s";
    }
}
