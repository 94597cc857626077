/*
 * The current reading goal, carrying the same type and targets that UserGoalAction sends.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

/**
 * 阅读目标
 */
public class UserReadGoalResult extends Result {

    public String type;//目标类型:起步期,建立期,稳定期,自定义
    public int appendbooks;//新增绘本目标
    public int readdays;//阅读天数目标
    public int readduration;//阅读时长目标,秒
}
