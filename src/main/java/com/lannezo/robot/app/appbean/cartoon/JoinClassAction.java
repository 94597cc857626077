package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 加入班级
 */
public class JoinClassAction extends BaseActionData {

    public String classid;
}
