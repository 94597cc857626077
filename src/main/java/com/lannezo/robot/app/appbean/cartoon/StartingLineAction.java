/*
 * Request for the starting-line audios, fetched a page at a time.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 查询起跑线音频
 */
public class StartingLineAction extends BaseActionData {

    public int pageindex;
    public int pagesize;
}
