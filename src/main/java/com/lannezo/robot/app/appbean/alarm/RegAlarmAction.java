/*
 * Request registering or changing habit alarms, with the same list and do-not-disturb fields as
 * GetAlarmResult.
 */
package com.lannezo.robot.app.appbean.alarm;

import com.lannezo.robot.app.appbean.base.BaseActionData;

import java.util.List;

/**
 * 注册/修改宝宝习惯
 */
public class RegAlarmAction extends BaseActionData {

    public List<AlarmBean> clocklist;
    public String starttime;//免打扰开始时间
    public String endtime;//免打扰结束时间
    public boolean clockswitch;//免打扰开关
}
