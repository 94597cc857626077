/*
 * Detail record for one picture book: description, publisher, purchase and collection flags,
 * preview pages, recorded audio and recommendation lists. The two argument constructors fill only
 * the brief intro, name and book id, from a query book or a search hit, and leave every other
 * field at its default. getTags splits the comma-separated tags, and hasSystemRecord reads
 * contenttype through the Contenttype enum.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

public class BookDetailResult extends Result {

    public String briefintro;//绘本简述
    public String press;//第三方出版社
    public String author;//作者
    public String link;//第三方绘本链接
    public String agelevel;//适合年龄
    public String name;
    public int bookid;
    public String isbn;
    public int hot;

    public String score;
    public int contenttype;//绘本类型,0为有声绘本，1为有声点读，默认0
    public boolean isbuy; //是否购买
    public String buyurl; //绘本农场购买链接(即H5)
    public boolean iscollected;
    public boolean isrecommend;
    public String authorintro; //绘本简介
    public String tags;//标签

    public List<Preview> bookpreview; //绘本图片
    public List<Audio> audio; //有声绘本信息
    public List<CartoonSetRecommend> recommend;  //同款推荐
    public List<CartoonSetRecommend> authorbooks;  //其他作品

    public BookDetailResult(BookQueryResult.Book book) {
        this.briefintro = book.briefintro;
        this.name = book.name;
        this.bookid = book.id;
    }
    public BookDetailResult(SearchAudioResult.Audio audio) {
        this.briefintro = audio.description;
        this.name = audio.name;
        this.bookid = audio.bookid;
    }

    public BookDetailResult() {
    }

    /**
     * Preview is a non-static inner class, so every instance holds a reference to an enclosing
     * BookDetailResult.
     */
    public class Preview implements Serializable {
        public int index;
        public String image;
        public String description;
    }

    public static class Audio implements Serializable {
        public int current;//当前序号
        public int status;//0:删除，1:上传的绘本
        public int audioid;
        public int authenticate;//等于1,老师,= 0 用户;
        public String author;
        public String image;
        public long time;//上传作品时间
        public int playtimes;//播放次数
        public int likes;//点赞
        public String url;

        public int islike;//1 = 已点赞
    }

    public enum AudioStatus {
        /**
         * delete maps to 0 and submit to 1, the same codes as Audio.status.
         */
        delete(0), submit(1);
        public final int status;
        AudioStatus(int status) {
            this.status = status;
        }
    }


    /**
     * Returns null, not an empty array, when tags is null. "a,b," gives ["a","b"] because split
     * drops trailing empty strings, while an empty string gives a one-element array holding "".
     */
    public String[] getTags() {
        if(tags != null) {
            return tags.split(",");
        }
        return null;
    }

    public enum Contenttype {
        /**
         * has_audio_pic maps to 0 and has_pic to 1, the same codes stored in contenttype.
         */
        has_audio_pic(0), has_pic(1);
        Contenttype(int type) {
            this.type = type;
        }


        private int type;

        public int getType() {
            return type;
        }
    }

    //是否有点读图
    public boolean hasSystemRecord(){
        // True for every contenttype except 1, so the default 0 and any other value count as
        // having system recordings.
        return contenttype != Contenttype.has_pic.getType();
    }

}
