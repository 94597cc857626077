/*
 * Claim-history response with one Cartoons entry per claim, giving the book name, the number of
 * sets and the claim time.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

/**
 * 绘本领取记录
 */
public class ApplyHistoryResult extends Result {

    public List<Cartoons> orderlist;

    public static class Cartoons implements Serializable {
        public String name;
        public int quantity;//套数
        public long time;//领取时间
    }
}
