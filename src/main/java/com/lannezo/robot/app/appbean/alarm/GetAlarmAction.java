/*
 * Request for one page of habit alarms, given page index and page size.
 */
package com.lannezo.robot.app.appbean.alarm;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 查询宝宝习惯
 */
public class GetAlarmAction extends BaseActionData {

    public int pageindex;
    public int pagesize;
}
