/*
 * Request to register or log in with a mobile number, SMS verification code and password.
 */
package com.lannezo.robot.app.appbean.account;

import com.lannezo.robot.app.appbean.base.ActionData;

/**
 * 注册/登录
 */
public class RegAndLoginAction extends ActionData {

    public String mobile;//手机号
    public String verifycode;//验证码
    public String password;
}
