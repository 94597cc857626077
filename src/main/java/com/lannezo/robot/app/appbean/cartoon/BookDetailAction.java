/*
 * Request for one book's details by its int id.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 查询绘本详情
 */
public class BookDetailAction extends BaseActionData {

    public int bookid;
}
