/*
 * Reading-plan response: an update time and a list of age groups, each with an image and its
 * recommended books.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

/**
 * 宝宝阅读计划
 */
public class BabyPlanResult extends Result {

    public long time;//计划更新时间
    public List<Recommend> months;

    /**
     * 一个年龄段的计划
     */
    public static class Recommend implements Serializable {
        public int age;
        public String image;
        public List<BookRecommend> booklist;
    }

    /**
     * Declared at the top level of the result, not inside Recommend. Besides the book's basics,
     * each entry carries a shelf flag and a reading count.
     */
    public static class BookRecommend implements Serializable {
        public int bookid;
        public String name;
        public String image;
        public boolean isadd;//是否已在书架
        public int readtimes;
    }
}
