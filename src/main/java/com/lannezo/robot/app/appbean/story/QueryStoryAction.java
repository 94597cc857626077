/*
 * Request for a page of stories of one type.
 */
package com.lannezo.robot.app.appbean.story;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 查询故事列表
 */
public class QueryStoryAction extends BaseActionData {

    public int pageindex;
    public int type;
    public int pagesize;

    /**
     * All three parameters are ints, so swapped arguments still compile; the order is pageindex,
     * type, pagesize.
     */
    public QueryStoryAction(int pageindex, int type, int pagesize) {
        this.pageindex = pageindex;
        this.type = type;
        this.pagesize = pagesize;
    }
}
