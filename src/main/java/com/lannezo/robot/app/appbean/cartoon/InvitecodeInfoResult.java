/*
 * Referral reward response. It gives the counts of successful, unclaimed and effective referrals,
 * one Detail record per referral, and the books that can be claimed.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐奖励信息
 */
public class InvitecodeInfoResult extends Result {

    public int invitesucc;//成功推荐人数
    public int nodrawnum;//未领取数量
    public int inviteeffect;//推荐生效人数
    public List<Detail> detail;//推荐记录
    public List<BookList> booklist;//可领取的绘本

    public static class Detail implements Serializable {
        public int inviteid;
        public String mobile;//被推荐人手机号
        /**
         * Unlike the int status fields elsewhere in this package, this one is a boolean.
         */
        public boolean status;//是否已领取
    }

    public static class BookList implements Serializable {
        public String name;
        /**
         * Each claimable book carries only a name and an int bookid.
         */
        public int bookid;
    }
}
