/*
 * Paged request for the tracks of one album. It is addressed by both categoryid and albumid, with
 * a page index and a page size.
 */
package com.lannezo.robot.app.appbean.album;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 查询专辑的声音列表
 */
public class GetTrackFromServerAction extends BaseActionData {

    public String categoryid;
    public String albumid;
    public int pageindex;
    public int pagesize;
}
