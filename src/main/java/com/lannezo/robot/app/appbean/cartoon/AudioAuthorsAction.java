/*
 * Request for the authors of a book's recorded audios. Here bookid is a String.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 查询绘本的有声作品作者
 */
public class AudioAuthorsAction extends BaseActionData {

    public String bookid;
}
