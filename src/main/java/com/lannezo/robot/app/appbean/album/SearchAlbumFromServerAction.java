/*
 * Paged keyword search within one category. The type field chooses between albums and single
 * tracks, and the keyword is carried in name.
 */
package com.lannezo.robot.app.appbean.album;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 搜索专辑/声音
 */
public class SearchAlbumFromServerAction extends BaseActionData {

    public String categoryid;
    public String name;//关键字
    public int type;//0=>专辑,1=>声音
    public int pageindex;
    public int pagesize;
}
