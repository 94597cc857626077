/*
 * Response to device login or registration. It returns the hardware and baby ids, the session
 * token, the bound mobile number, the serial number, the group id and the family members.
 */
package com.lannezo.robot.app.appbean.bind;

import com.lannezo.robot.app.appbean.account.RelationBean;
import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

/**
 * 设备登录/注册返回
 */
public class BindResult extends Result {

    /**
     * These ids are boxed Integers, so they can be null where an int field would read 0.
     */
    public Integer hardwareid;
    public String token;
    public String mobile;
    public Integer babyid;
    public String sn;//设备序列号
    public String groupid;
    public List<RelationBean> relations;//家庭圈成员
}
