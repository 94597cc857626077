/*
 * Daily reading report that holds the day's records as HomePageResult.Book entries.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

/**
 * 每天的阅读记录
 */
public class DayReadReportResult extends Result {

    public List<HomePageResult.Book> readrecord;
}
