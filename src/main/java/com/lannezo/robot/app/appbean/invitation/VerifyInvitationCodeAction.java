/*
 * Request to verify an invite code and join the family circle with it.
 */
package com.lannezo.robot.app.appbean.invitation;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 验证邀请码,加入家庭圈
 */
public class VerifyInvitationCodeAction extends BaseActionData {

    public String invitecode;//邀请码
}
