/*
 * Request that reports one reading session of a book. It carries the start time, the pages read
 * out of totalPage, the duration in seconds, the read count and a detail string.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 上报绘本阅读记录
 */
public class BookUploadReadAction extends BaseActionData {

    public int bookid;
    public String name;
    public int readtimes;//阅读次数
    /**
     * A boxed Long, so it can be null, unlike the primitive fields around it.
     */
    public Long readtime;//开始阅读时间
    public int readpage;//阅读页数
    public int readduration;//阅读时长,秒
    public String readdetail;//阅读详情
    public int totalPage;//总页数
}
