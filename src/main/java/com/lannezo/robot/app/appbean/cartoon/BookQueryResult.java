/*
 * Name-lookup response listing the matching books. Each book has its cover, intro, file url, shelf
 * flag and content type.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

/**
 * 查询绘本真实身份的结果
 */
public class BookQueryResult extends Result {

    public List<Book> booklist;

    public static class Book implements Serializable {
        public int id;//绘本id
        public String name;
        public String image;
        public String briefintro;
        public String url;//绘本文件地址
        public boolean isadd;//是否已在书架
        public int contenttype;//绘本类型,0为有声绘本，1为有声点读

        //是否有系统录音
        public boolean hasSystemAudio() {
            // True for every contenttype except the value of BookDetailResult.Contenttype.has_pic,
            // so an unknown type also counts as having system audio.
            return contenttype != BookDetailResult.Contenttype.has_pic.getType();
        }
    }
}
