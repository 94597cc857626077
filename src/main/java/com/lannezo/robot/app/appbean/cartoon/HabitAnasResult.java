/*
 * Reading-habit analysis: an expertise index, read and liked book counts, the ratio of parents
 * beaten, and a per-book list.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

/**
 * 阅读习惯分析
 */
public class HabitAnasResult extends Result {

    public int rearindex;//育儿专业指数
    public int readbooks;//已读绘本数
    public int likebooks;//喜欢的绘本数
    public double dfparentratio;//击败家长比例
    public List<Book> booklist;

    public static class Book implements Serializable {
        public int id;
        public String name;
        public String image;
        public String url;//绘本文件地址
        /**
         * A String here, while HabitReportResult.owndays is an int.
         */
        public String owndays;//拥有天数
        /**
         * Per-book reading count, next to the book's file url and cover.
         */
        public int readtimes;//阅读次数
    }
}
