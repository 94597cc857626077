/*
 * Request to change a teacher's nickname, avatar image and description.
 */
package com.lannezo.robot.app.appbean.orgbean;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 修改老师信息
 */
public class TeacherInfoAction extends BaseActionData {

    public String nickname;
    public String image;
    public String desc;
}
