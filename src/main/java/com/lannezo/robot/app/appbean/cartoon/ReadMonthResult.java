/*
 * Monthly reading records: per-month statistics, each holding its days and whether each day
 * reached the goal, plus a separate list flagging each month's goal.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

/**
 * 每月的阅读记录
 */
public class ReadMonthResult extends Result {

    public List<MonthsBean> months;
    public List<ReachMonthBean> reachmonth;//每月是否达成目标

    public static class MonthsBean implements Serializable {
        public String month;//yyyy-MM
        public double readfreq;//阅读频率
        public double overxprop;//阅读超过目标的比例
        public int reachdays;//达成目标的天数
        public int appendnum;//新增绘本数
        public int readdays;//阅读天数
        public int readtimes;//阅读次数
        public int booknum;//绘本数
        public List<DaysBean> days;

        /**
         * This is the only constructor, so Java supplies no no-argument constructor for
         * MonthsBean.
         */
        public MonthsBean(String month) {
            this.month = month;
        }

        public static class DaysBean implements Serializable {
            public String day;
            public boolean isreach;//当天是否达成目标
        }
    }

    public static class ReachMonthBean implements Serializable {
        public String month;
        public boolean isreach;//是否达成目标
    }
}
