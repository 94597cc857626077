/*
 * Invite code with its lifetime and the local fetch time, from which the two methods measure
 * expiry against the device clock.
 */
package com.lannezo.robot.app.appbean.invitation;

import com.lannezo.robot.app.appbean.base.Result;

/**
 * 家庭圈邀请码
 */
public class GetInvitationResult extends Result {

    public String invitecode;//邀请码
    public long expiretime;//有效时长,毫秒
    public long time;//获取邀请码的时间(本地记录)

    /**
     * 邀请码是否已过期
     */
    public boolean isOverTime() {
        return getNextTime() <= 0;
    }

    /**
     * 距离过期还有多少毫秒
     */
    public long getNextTime() {
        // Example: time 1,000,000 plus expiretime 600,000 at now 1,500,000 leaves 100,000 ms; at 0
        // or below, isOverTime is true.
        return time + expiretime - System.currentTimeMillis();
    }
}
