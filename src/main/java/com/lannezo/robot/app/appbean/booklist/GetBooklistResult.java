/*
 * Book-list response with the list's name, its reading totals and the BookInfo entries.
 */
package com.lannezo.robot.app.appbean.booklist;

import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

/**
 * 书单
 */
public class GetBooklistResult extends Result {

    public String name;//书单名称
    /**
     * The unit here is milliseconds, while the read durations in HomePageResult and
     * BookUploadReadAction are in seconds.
     */
    public long readtimes;//阅读时长,毫秒
    public int readbooks;//已读绘本数
    public List<BookInfo> booklist;
}
