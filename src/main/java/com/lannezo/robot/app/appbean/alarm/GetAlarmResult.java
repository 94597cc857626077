/*
 * Reply with the habit alarm list, the do-not-disturb start and end times, and its switch.
 */
package com.lannezo.robot.app.appbean.alarm;

import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

/**
 * 宝宝习惯列表和免打扰设置
 */
public class GetAlarmResult extends Result {

    public List<AlarmBean> clocklist;
    public String starttime;//免打扰开始时间
    public String endtime;//免打扰结束时间
    public boolean clockswitch;//免打扰开关
}
