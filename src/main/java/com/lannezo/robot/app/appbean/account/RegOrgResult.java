/*
 * Reply to organisation registration or login, carrying the user id and a token.
 */
package com.lannezo.robot.app.appbean.account;

import com.lannezo.robot.app.appbean.base.Result;

/**
 * 机构注册/登录返回
 */
public class RegOrgResult extends Result {

    public Integer userid;
    public String token;
}
