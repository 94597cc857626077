/*
 * Request deleting habit alarms whose ids are joined in one comma-separated string.
 */
package com.lannezo.robot.app.appbean.alarm;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 删除宝宝习惯
 */
public class DelAlarmAction extends BaseActionData {

    public String clockids;//闹钟id,逗号分隔
}
