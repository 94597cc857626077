/*
 * Request to add or change library rules; the list starts empty so rules can be added directly.
 */
package com.lannezo.robot.app.appbean.orgbean;

import com.lannezo.robot.app.appbean.base.BaseActionData;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加/修改绘本馆规则
 */
public class AddRuleAction extends BaseActionData {

    public List<OrgInfoResult.Rule> rules = new ArrayList<>();
}
