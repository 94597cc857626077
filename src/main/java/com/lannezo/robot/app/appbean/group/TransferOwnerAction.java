/*
 * Request to hand the admin role to another user, given as a String userid.
 */
package com.lannezo.robot.app.appbean.group;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 移交管理员
 */
public class TransferOwnerAction extends BaseActionData {

    public String newowner;//新管理员的userid
}
