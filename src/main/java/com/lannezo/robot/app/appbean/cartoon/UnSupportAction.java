/*
 * Reports a picture book the app does not support, by ISBN, name and image.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 上报不支持的绘本
 */
public class UnSupportAction extends BaseActionData {

    public String isbn;
    public String name;
    public String image;
}
