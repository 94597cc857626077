/*
 * Gson data holder: under the @Expose rule only rong and its two VoIP strings are read or written.
 */
package com.lannezo.robot.phone.business.data.account;

import com.google.gson.annotations.Expose;

/**
 * Third-party accounts that come with a UserResponse: rong holds the VoIP account and password.
 */
public class Partner {
    @Expose
    public Rong rong;

    public static class Rong {
        @Expose
        public String voip_account;
        @Expose
        public String voip_passwd;
    }
}
