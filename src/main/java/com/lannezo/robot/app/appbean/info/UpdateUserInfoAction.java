/*
 * Request to update my information.
 */
package com.lannezo.robot.app.appbean.info;

import com.lannezo.robot.app.appbean.base.BaseActionData;
import com.lannezo.robot.app.appbean.info.bean.MyInfo;

/**
 * 修改我的信息
 */
public class UpdateUserInfoAction extends BaseActionData {

    /**
     * Created up front, so callers can set fields on myinfo without a null check.
     */
    public MyInfo myinfo = new MyInfo();
}
