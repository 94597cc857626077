/*
 * Request shared by following, unfollowing and querying a personal home page. The target is
 * addressed by a boxed userid and a groupid, and isorg marks a library target.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 关注/取消关注,查询个人主页
 */
public class FollowAction extends BaseActionData {

    public boolean isorg;//是否绘本馆
    public Integer targetid;//关注对象的userid
    public String targetgroupid;//关注对象的groupid
}
