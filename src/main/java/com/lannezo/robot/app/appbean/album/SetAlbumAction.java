/*
 * Request that writes an album category setting to the device: provider, category number, the
 * category and current class ids, and the class name.
 */
package com.lannezo.robot.app.appbean.album;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 设置设备上的专辑分类
 */
public class SetAlbumAction extends BaseActionData {

    public String provider;
    public int category;
    public String categoryid;
    public String curclassid;
    public String curclassname;
}
