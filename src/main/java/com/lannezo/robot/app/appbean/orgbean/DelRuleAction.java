/*
 * Request to delete one library rule, by the id that OrgInfoResult.Rule carries.
 */
package com.lannezo.robot.app.appbean.orgbean;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 删除绘本馆规则
 */
public class DelRuleAction extends BaseActionData {

    public int id;//规则id
}
