/*
 * Result of a verified invite: the circle's group id, the hardware id, and the baby's id, avatar,
 * birthday, name and sex.
 */
package com.lannezo.robot.app.appbean.invitation;

import com.lannezo.robot.app.appbean.base.Result;

/**
 * 验证邀请码返回:家庭圈和宝宝信息
 */
public class VerifyInvitationCodeResult extends Result {

    public Integer babyid;
    public String groupid;
    public Integer hardwareid;
    public String image;//宝宝头像
    public long birthday;//宝宝生日
    public String name;//宝宝昵称
    public int sex;//宝宝性别
}
