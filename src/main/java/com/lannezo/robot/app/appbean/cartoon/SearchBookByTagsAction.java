/*
 * Request for picture books matching a main tag, sub-tag, age and name, paged.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 按标签查询绘本
 */
public class SearchBookByTagsAction extends BaseActionData {

    public String maintag;
    public String subtag;
    public String age;
    public String name;
    public int pageindex;
    public int pagesize;
}
