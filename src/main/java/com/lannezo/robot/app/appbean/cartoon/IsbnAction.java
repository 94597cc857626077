/*
 * Request for the books that match one ISBN, passed as a String.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 按ISBN查询绘本
 */
public class IsbnAction extends BaseActionData {

    public String isbn;
}
