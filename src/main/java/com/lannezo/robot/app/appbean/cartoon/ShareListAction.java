/*
 * Request for the share list or follow list; all fields are boxed and may be null.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 查询分享列表/关注列表
 */
public class ShareListAction extends BaseActionData {

    public Integer type;
    public Integer pageindex;
    public Integer pagesize;
}
