/*
 * Request for one activity's details, keyed by its int id.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 查询活动详情
 */
public class ActivityAction extends BaseActionData {

    public int id;//活动id
}
