/*
 * Request for the reading report, fetched a page at a time.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 查询阅读报告
 */
public class ReadReportAction extends BaseActionData {

    public int pageindex;
    public int pagesize;
}
