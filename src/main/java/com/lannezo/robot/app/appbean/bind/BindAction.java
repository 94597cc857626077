package com.lannezo.robot.app.appbean.bind;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 设备登录/注册
 */
public class BindAction extends BaseActionData {
}
