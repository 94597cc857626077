/*
 * Request carrying the user's own changed information to save.
 */
package com.lannezo.robot.app.appbean.account;

import com.lannezo.robot.app.appbean.base.BaseActionData;
import com.lannezo.robot.app.appbean.info.bean.MyInfo;

/**
 * 修改我的信息
 */
public class UpdateMineInfoAction extends BaseActionData {

    public MyInfo myinfo;
}
