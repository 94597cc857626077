/*
 * One bookshelf share: who shared it and when, follow and like state, counts, and the books in it.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

/**
 * 一条书架分享
 */
public class ShareListResult extends Result {

    public String shareid;
    public int userid;
    public String groupid;
    public String name;
    public String image;
    public String desc;
    public String address;
    public long sharetime;
    public boolean isfollow;
    public boolean islike;
    public int likes;
    public int comments;
    public int booknum;
    public int followees;
    public int readtimes;
    public List<Recommend> booklist;

    public static class Recommend implements Serializable {
        public int bookid;
        public String name;
        public String image;
        /**
         * status is boxed and may be null, unlike the int bookid.
         */
        public Integer status;
    }
}
