/*
 * Request that deletes a self-made book. isnotify is boxed, so besides true or false it can stay
 * null.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 删除自制绘本
 */
public class DelDIYAction extends BaseActionData {

    public int bookid;
    public Boolean isnotify;//是否通知设备
}
