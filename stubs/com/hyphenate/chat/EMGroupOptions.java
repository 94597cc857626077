// Stand-in for the Hyphenate (Easemob) IM SDK's EMGroupOptions: the IM service cannot be had here.
package com.hyphenate.chat;

/**
 * Settings of a group being created.
 */
public class EMGroupOptions {

    public int maxUsers = 200;
    public EMGroupManager.EMGroupStyle style = EMGroupManager.EMGroupStyle.EMGroupStylePublicJoinNeedApproval;
}
