/*
 * Teacher account request used for logging in, adding, changing or deleting, by name, password and
 * id.
 */
package com.lannezo.robot.app.appbean.orgbean;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 老师账号:登录/添加/修改/删除
 */
public class TeacherAction extends BaseActionData {

    public String name;//账号
    public String password;
    public int teacherid;
}
