/*
 * Paged request for the user's collected books. It carries only a page index and a page size.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 查询收藏的绘本
 */
public class CollectBookAction extends BaseActionData {

    public int pageindex;
    public int pagesize;
}
