/*
 * Library home page response: profile and contact fields, follow state, book and follower counts,
 * the library's rules, its books, and its share history grouped by time.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import com.lannezo.robot.app.appbean.orgbean.OrgInfoResult;

import java.io.Serializable;
import java.util.List;

/**
 * 绘本馆主页
 */
public class OrgHomePageResult extends Result {

    public Integer userid;
    public String name;
    public String image;
    public String desc;
    public String telephone;
    public String address;
    /**
     * A boxed Double, so the distance can be null where a primitive would read 0.
     */
    public Double distance;//距离,米
    public boolean isfollow;
    public int booknum;
    public int followees;
    public List<OrgInfoResult.Rule> rules;
    public List<ShareListResult.Recommend> booklist;
    public List<Recommend> sharelist;//分享记录

    /**
     * Each entry groups the books shared at one time.
     */
    public static class Recommend implements Serializable {
        public long time;//分享时间
        public List<ShareListResult.Recommend> booklist;
    }
}
