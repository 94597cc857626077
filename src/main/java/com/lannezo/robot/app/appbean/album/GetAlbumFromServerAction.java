/*
 * Paged request for the album list of one category, given by categoryid, with a page index and a
 * page size.
 */
package com.lannezo.robot.app.appbean.album;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 查询专辑列表
 */
public class GetAlbumFromServerAction extends BaseActionData {

    public String categoryid;
    public int pageindex;
    public int pagesize;
}
