/*
 * Request for a picture-book library's home page, keyed by a String orgid.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 查询绘本馆主页
 */
public class OrgAction extends BaseActionData {

    public String orgid;
}
