/*
 * Reading report: a baby's reading totals, rank and habit figures, favourite subjects with counts,
 * and the books added each month.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

/**
 * 阅读报告
 */
public class ReadReportResult extends Result {

    public String name;//宝宝昵称
    public TotalRead totalread;
    public double readrank;
    public int habitindex;
    public double habitrank;
    public List<LikeSubject> likesubject;
    public List<AppendBooks> appendbooks;

    /**
     * 阅读总计
     */
    public static class TotalRead implements Serializable {
        /**
         * readbooks and readtimes are Integer and may be null, while readdays is an int that
         * defaults to 0; check the boxed ones before unboxing.
         */
        public Integer readbooks;//阅读绘本数
        public Integer readtimes;//阅读次数
        public int readdays;//阅读天数
    }

    public static class LikeSubject implements Serializable {
        public String subject;
        public int times;
    }

    public static class AppendBooks implements Serializable {
        public String month;
        public Integer appendnum;
    }
}
