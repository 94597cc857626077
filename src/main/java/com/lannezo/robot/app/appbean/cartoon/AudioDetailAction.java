/*
 * Paged request for an audio's details and comments. Both ids are Strings here, unlike the int ids
 * in other audio requests.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 查询音频详情
 */
public class AudioDetailAction extends BaseActionData {

    public String audioid;
    public String bookid;
    public int pageindex;
    public int pagesize;
}
