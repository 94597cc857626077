/*
 * One followed account: ids, name and avatar, follow state, book and follower counts, address, and
 * distance in meters as an int.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

/**
 * 关注的人
 */
public class FollowResult extends Result {

    public Integer userid;
    public String groupid;
    public String name;
    public String image;
    public boolean isfollow;//是否已关注
    public int booknum;//图书数量
    public int follows;//关注人数
    public String address;
    public int distance;//距离,米
}
