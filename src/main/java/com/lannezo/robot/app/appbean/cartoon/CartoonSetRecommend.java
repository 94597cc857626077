/*
 * Serializable book entry shared by set listings, recommendations and reading history.
 */
package com.lannezo.robot.app.appbean.cartoon;

import java.io.Serializable;

/**
 * 同款推荐/其他作品/阅读记录中的一本绘本
 */
public class CartoonSetRecommend implements Serializable {

    public int bookid;
    public String name;
    public String image;
    public String briefintro;
    public boolean isrecommend;
    /**
     * Check for -1 before displaying this. Any other value, 0 included, is a count to show.
     */
    public int readtimes;//阅读次数,-1表示不显示
    public long readtime;//阅读时间
    public long readduration;//阅读时长
}
