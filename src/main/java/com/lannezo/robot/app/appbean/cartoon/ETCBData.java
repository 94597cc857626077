/*
 * Content of a self-made book's data file: title, ISBN, back cover, author info, and two page
 * lists built from CartoonBookEntity types. Every nested object is preset, so a new instance can
 * be filled without null checks.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.phone.business.data.catoonbook.CartoonBookEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 自制绘本的数据文件(etcb)内容
 */
public class ETCBData implements Serializable {

    public String title;
    /**
     * Holds the string "0" unless an ISBN is assigned.
     */
    public String isbn = "0";
    public String backCover;//封底
    public Info info = new Info();
    public List<CartoonBookEntity.PageInfo> pageInfo = new ArrayList<>();
    /**
     * Both page lists start empty and non-null until they are reassigned.
     */
    public List<CartoonBookEntity.PBPInfo> pagebypage = new ArrayList<>();

    public static class Info implements Serializable {
        public String auther;//作者
        public String time;//制作日期
    }
}
