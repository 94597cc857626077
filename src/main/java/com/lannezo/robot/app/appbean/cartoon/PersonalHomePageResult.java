/*
 * Personal home page of a family. It mirrors the library page but has no rules list or phone
 * number. Its sharelist holds whole ShareListResult objects rather than the time-grouped entries
 * used by OrgHomePageResult.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

/**
 * 个人主页
 */
public class PersonalHomePageResult extends Result {

    /**
     * This is the value FollowAction.targetid takes when following this family.
     */
    public Integer userid;//家庭管理员的userid,关注的对象
    public String groupid;
    public String name;
    public String image;
    public String desc;
    public String address;
    public Double distance;//距离,米
    public boolean isfollow;
    public int booknum;
    public int followees;
    public List<ShareListResult.Recommend> booklist;//分享过的绘本
    public List<ShareListResult> sharelist;//分享记录
}
