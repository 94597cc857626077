/*
 * Request for the album category setting stored on the device, chosen by the int category.
 */
package com.lannezo.robot.app.appbean.album;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 查询设备上设置的专辑分类
 */
public class GetAlbumAction extends BaseActionData {

    public int category;
}
