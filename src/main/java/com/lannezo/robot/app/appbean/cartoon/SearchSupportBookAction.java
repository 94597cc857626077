/*
 * Request for the supported picture books of a given type, paged.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 查询支持的绘本
 */
public class SearchSupportBookAction extends BaseActionData {

    public int type;
    public int pageindex;
    public int pagesize;
}
