/*
 * Request that adds several books at once. It reuses IsbnBookResult.Book entries as the list to
 * add, next to a String bookid.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

import java.util.List;

/**
 * 批量添加绘本
 */
public class BatchAddBookAction extends BaseActionData {

    public String bookid;
    public List<IsbnBookResult.Book> booklist;
}
