/*
 * Request for the new-book statistics of one year, with the year given as a String.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 查询新增绘本统计
 */
public class AppendBookReportAction extends BaseActionData {

    public String year;
}
