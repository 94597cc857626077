/*
 * New-book statistics: the current month's count and status text, plus a list of AppendBook
 * entries that each carry a count.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

/**
 * 新增绘本统计
 */
public class AppendBookResult extends Result {

    public int appendnum;//当月新增绘本数
    public String desc;//当月状态说明
    public List<AppendBook> appendbooks;

    public static class AppendBook implements Serializable {
        public int appendnum;//新增绘本数
    }
}
