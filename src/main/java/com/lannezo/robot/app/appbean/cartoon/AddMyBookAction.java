/*
 * Request that adds a book to the user's books. Here bookid is a String, not an int.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 添加绘本到我的绘本
 */
public class AddMyBookAction extends BaseActionData {

    public String bookid;
    public String selectfrom;//添加来源
}
