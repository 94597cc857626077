package com.lannezo.robot.app.appbean.info;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 获取我和宝宝的信息
 */
public class GetMineInfoAction extends BaseActionData {
}
