/*
 * Home page response. Its only member is the nested Book reading-record entry, which
 * DayReadReportResult also reuses for its daily list.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;

/**
 * 首页
 */
public class HomePageResult extends Result {

    public static class Book implements Serializable {
        public int bookid;
        public String name;
        public String image;
        public String briefintro;
        /**
         * readtime is a long timestamp. readduration counts seconds, and readtimes counts reads.
         */
        public long readtime;//阅读时间
        public int readduration;//阅读时长,秒
        public int readtimes;//阅读次数
    }
}
