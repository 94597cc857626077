/*
 * Reports the user's location as an address plus latitude and longitude, all sent as text.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 上报位置
 */
public class UploadLocationAction extends BaseActionData {

    public String location;//地址
    public String latitude;
    public String longitude;
}
