/*
 * Activity details response: title text, intro, cover, an activity audio with its duration, and
 * the books in the activity.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

/**
 * 绘本活动详情
 */
public class BookActivityResult extends Result {

    /**
     * When splitting, escape the bar as \\| because String.split takes a regex. For example, "A|B"
     * gives two names and a name with no bar gives one.
     */
    public String name;//活动名称,多个以 | 分隔
    public String briefintro;
    public String image;
    public String audio;//活动音频
    public long duration;//音频时长
    public List<CartoonSetRecommend> booklist;//活动绘本
}
