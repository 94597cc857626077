/*
 * Request for an SMS verification code sent to the given mobile number.
 */
package com.lannezo.robot.app.appbean.account;

import com.lannezo.robot.app.appbean.base.ActionData;

/**
 * 获取短信验证码
 */
public class TestifyAction extends ActionData {

    public String mobile;//手机号
}
