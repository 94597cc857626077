/*
 * Request to remove one member from the family circle.
 */
package com.lannezo.robot.app.appbean.group;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 删除家庭圈成员
 */
public class DelFamilyMemberAction extends BaseActionData {

    public Integer memberid;//成员的userid
}
