/*
 * Request for book collecting or giving records of a given type, paged.
 */
package com.lannezo.robot.app.appbean.orgbean;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 查询收书/送书记录
 */
public class CollSendAction extends BaseActionData {

    public int type;
    public int pageindex;
    public int pagesize;
}
