/*
 * Request removing favourites: album ids and story ids each come as one comma-separated string,
 * with the category id.
 */
package com.lannezo.robot.app.appbean.album;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 取消收藏
 */
public class DeleCollectionAction extends BaseActionData {

    public String albums;//专辑id,逗号分隔
    public String storys;//声音id,逗号分隔
    public String categoryid;
}
