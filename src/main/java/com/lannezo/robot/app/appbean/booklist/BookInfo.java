/*
 * One picture book in a book list. The constructor sets all five fields in one call.
 */
package com.lannezo.robot.app.appbean.booklist;

import java.io.Serializable;

/**
 * 书单中的一本绘本
 */
public class BookInfo implements Serializable {

    public int bookid;
    public String name;
    public String briefintro;//简介
    public String image;
    public String tags;//标签,逗号分隔

    /**
     * Arguments come in field order. Tags is a single comma-separated String, not a list.
     */
    public BookInfo(int bookid, String name, String briefintro, String image, String tags) {
        this.bookid = bookid;
        this.name = name;
        this.briefintro = briefintro;
        this.image = image;
        this.tags = tags;
    }
}
