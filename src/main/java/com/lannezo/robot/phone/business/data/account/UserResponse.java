/*
 * Holds the account data returned after sign-in: the robot id, user id, token and a partner
 * object. The VoIP account and password are read and written through partner.rong, so those four
 * accessors need partner and its rong to be non-null. toString serializes the object to JSON with
 * JsonHelper.
 */
package com.lannezo.robot.phone.business.data.account;

import com.lannezo.robot.phone.business.data.base.SimpleResponse;
import com.lannezo.robot.phone.util.JsonHelper;
import com.google.gson.annotations.Expose;

public class UserResponse extends SimpleResponse {

    @Expose
    private Integer robot_id;

    @Expose
    private String token;

    @Expose
    private Integer user_id;

    @Expose
    private Partner partner;


    public Integer getRobot_id() {
        return robot_id;
    }

    public String getToken() {
        return token;
    }

    public Integer getUser_id() {
        return user_id;
    }

    /**
     * Reads through two levels of nesting, so it throws if the response had no partner or rong
     * section.
     */
    public String getVoip_account() {
        return partner.rong.voip_account;
    }

    public String getVoip_passwd() {
        return partner.rong.voip_passwd;
    }

    public void setRobot_id(Integer robot_id) {
        this.robot_id = robot_id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    public void setVoip_account(String voip_account) {
        partner.rong.voip_account = voip_account;
    }

    public void setVoip_passwd(String voip_passwd) {
        partner.rong.voip_passwd = voip_passwd;
    }

    @Override
    public String toString() {
        return JsonHelper.toJson(this);
    }
}
