/*
 * Referral code response: the code and link, plus the baby's nickname, books read and reading-rank
 * ratio.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

/**
 * 推荐码
 */
public class InvitecodeResult extends Result {

    public String code;//推荐码
    public String url;//推荐链接
    public String name;//宝宝昵称
    public int readbooks;//已读绘本数
    public double readrank;//阅读排名比例
}
