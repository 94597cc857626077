/*
 * Request for the details of one batch of books collected or given.
 */
package com.lannezo.robot.app.appbean.orgbean;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 查询批量收书/送书详情
 */
public class BatchCollDetailAction extends BaseActionData {

    public String id;
}
