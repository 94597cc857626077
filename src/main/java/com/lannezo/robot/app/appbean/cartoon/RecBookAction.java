/*
 * Request for the picture books recommended on the given day.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 查询当天推荐绘本
 */
public class RecBookAction extends BaseActionData {

    public String day;
}
