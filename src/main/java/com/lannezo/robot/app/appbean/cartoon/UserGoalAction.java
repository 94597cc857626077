/*
 * Request to set the reading goal: its type plus targets for new books, reading duration and
 * reading days.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 设置阅读目标
 */
public class UserGoalAction extends BaseActionData {

    public String type;
    public int appendbooks;//新增绘本目标
    public int readduration;//阅读时长目标
    public int readdays;//阅读天数目标
}
