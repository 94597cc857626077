/*
 * Request to join the family circle, stating the sender's relation to the baby.
 */
package com.lannezo.robot.app.appbean.group;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 加入家庭圈
 */
public class BeMemberAction extends BaseActionData {

    public String relation;//与宝宝的关系
}
