/*
 * Request to register a baby, with the sender's relation to it and the baby's information.
 */
package com.lannezo.robot.app.appbean.info;

import com.lannezo.robot.app.appbean.base.BaseActionData;
import com.lannezo.robot.app.appbean.info.bean.BabyInfo;

/**
 * 注册宝宝信息
 */
public class RegBabyInfoAction extends BaseActionData {

    public String relation;//与宝宝的关系
    public BabyInfo babyinfo;
}
