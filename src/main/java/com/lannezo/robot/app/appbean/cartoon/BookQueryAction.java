/*
 * Request that resolves a book name to catalog entries. match chooses an exact search over a fuzzy
 * one.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 查询绘本真实身份
 */
public class BookQueryAction extends BaseActionData {

    public String name;//绘本名称
    public boolean match;//是否精确搜索
}
