/*
 * Reading-habit report made of five int counters: attention index, books, books read more than
 * three times, reading days and owned days.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

/**
 * 阅读习惯报告
 */
public class HabitReportResult extends Result {

    public int attentionindex;//专注指数
    public int booknum;//绘本数
    public int readoverxnum;//阅读超过3次的绘本数
    public int readdays;//阅读天数
    public int owndays;//拥有天数
}
