/*
 * Request for per-day reading records between starttime and endtime, fetched a page at a time.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 查询每天的阅读记录
 */
public class ReadDayAction extends BaseActionData {

    public long starttime;
    public long endtime;
    public int pageindex;
    public int pagesize;
}
