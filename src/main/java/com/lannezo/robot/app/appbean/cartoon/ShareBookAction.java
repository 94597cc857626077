/*
 * Request to share a bookshelf: a description and its books, flagged as a picture-book library's
 * or not.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

import java.util.List;

/**
 * 分享书架
 */
public class ShareBookAction extends BaseActionData {

    public boolean isorg;//是否绘本馆
    public String desc;
    public List<MyBookResult.Book> booklist;
}
