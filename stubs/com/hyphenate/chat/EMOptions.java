// Stand-in for the Hyphenate (Easemob) IM SDK's EMOptions: the IM service cannot be had here.
package com.hyphenate.chat;

/**
 * Settings handed to EMClient.init.
 */
public class EMOptions {

    String appKey;
    boolean autoLogin = true;
    boolean acceptInvitationAlways = true;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setAcceptInvitationAlways(boolean acceptInvitationAlways) {
        this.acceptInvitationAlways = acceptInvitationAlways;
    }
}
