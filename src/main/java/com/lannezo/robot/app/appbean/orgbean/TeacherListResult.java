package com.lannezo.robot.app.appbean.orgbean;

import com.lannezo.robot.app.appbean.base.Result;

/**
 * 绘本馆的老师列表
 */
public class TeacherListResult extends Result {
}
