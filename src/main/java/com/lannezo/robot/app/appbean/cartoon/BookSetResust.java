/*
 * Book-set (series) response: name, intro, collected flag, and the books the set contains.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

/**
 * 系列绘本(套装)
 */
public class BookSetResust extends Result {

    public String name;
    public String briefintro;
    public boolean iscollected;
    public List<CartoonSetRecommend> booklist;//套装中的绘本
}
