package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 点赞书架分享
 */
public class LikeShareAction extends BaseActionData {

    public String shareid;
}
