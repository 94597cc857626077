/*
 * Request carrying the changed baby information to save.
 */
package com.lannezo.robot.app.appbean.account;

import com.lannezo.robot.app.appbean.base.BaseActionData;
import com.lannezo.robot.app.appbean.info.bean.BabyInfo;

/**
 * 修改宝宝信息
 */
public class UpdateBabyInfoAction extends BaseActionData {

    public BabyInfo babyinfo;
}
