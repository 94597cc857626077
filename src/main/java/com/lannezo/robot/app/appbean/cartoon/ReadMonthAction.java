/*
 * Request for the monthly reading records of one year.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 查询每月的阅读记录
 */
public class ReadMonthAction extends BaseActionData {

    public int year;
}
