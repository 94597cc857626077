/*
 * Teacher login result: the teacher's user id and token.
 */
package com.lannezo.robot.app.appbean.teacher;

import com.lannezo.robot.app.appbean.base.Result;

/**
 * 老师登录返回/老师信息
 */
public class TeacherLoginResult extends Result {

    public Integer userid;
    public String token;
}
