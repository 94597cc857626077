package com.lannezo.robot.app.appbean.group;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 查询家庭圈信息
 */
public class GetFamilyInfoAction extends BaseActionData {
}
