/*
 * Registration success payload: it extends Result with the user, baby and hardware ids, a login
 * token, the user's role and group, channel details and a list of relations. Both this class and
 * the nested ChannelInfo are Serializable. Each builds its toString by concatenating its fields,
 * and the channel info is printed through its own toString.
 */
package com.lannezo.robot.app.appbean.account;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

/**
 * 注册成功返回参数
 */
public class RegResult extends Result implements Serializable {

    /**
     * These ids are boxed Integers, so an id that is never set stays null rather than 0.
     */
    public Integer userid;
    public String token;
    public Integer babyid;
    public Integer hardwareid;
    /**
     * A primitive int, so it reads 0 unless set, which is not one of the listed codes 1 to 5.
     */
    public int role; //角色 //1=>主账户,2=>妈妈,3=>爸爸,4=>宝宝家人,5=>学生
    public String groupid;

    public String mobile;
    public String image;
    public String relation;

    public ChannelInfo channelinfo;
    public List<RelationBean> relations;

    public String hardwaretype;

    public static class ChannelInfo implements Serializable{

        public String  name; // 渠道名称
        public String slogan; // 渠道标语
        public String  website; // 渠道网址
        public String  subject; // 客服主体
        public String  product; // 客服产品
        public String  prodtype; // 产品型号
        public String  csphone; // 客服电话
        public String  wechatno; // 微信号

        /**
         * A boxed Long, so an expiry that is never set stays null and ChannelInfo.toString prints
         * it as "null".
         */
        public Long time; // 有效期，格式为timestamp

        @Override
        public String toString() {
            return "ChannelInfo{" +
                    "name='" + name + '\'' +
                    ", slogan='" + slogan + '\'' +
                    ", website='" + website + '\'' +
                    ", subject='" + subject + '\'' +
                    ", product='" + product + '\'' +
                    ", prodtype='" + prodtype + '\'' +
                    ", csphone='" + csphone + '\'' +
                    ", wechatno='" + wechatno + '\'' +
                    ", time=" + time +
                    '}';
        }
    }


    @Override
    public String toString() {
        // channelinfo is printed through ChannelInfo.toString, and relations through the List's
        // toString, which calls each RelationBean's toString.
        return "RegResult{" +
                "userid=" + userid +
                ", token='" + token + '\'' +
                ", babyid=" + babyid +
                ", hardwareid=" + hardwareid +
                ", role=" + role +
                ", groupid='" + groupid + '\'' +
                ", image='" + image + '\'' +
                ", mobile='" + mobile + '\'' +
                ", relation='" + relation + '\'' +
                ", hardwaretype='" + hardwaretype + '\'' +
                ", channelinfo=" + channelinfo +
                ", relations=" + relations +
                '}';
    }
}
