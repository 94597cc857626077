/*
 * Result of the my-books query: a list of books, a book count and voice feature data. Book carries
 * metadata, crop info and audio works, and idEmptyData reports whether nothing was filled in.
 * BookInfo is a small constructor-built summary of one book's id, ISBN, name, audio id and
 * version.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

public class MyBookResult extends Result {

    public List<Book> booklist;
    public int booknum; //查询绘本数量
    public FeatureInfo feature;

    public static class Book implements Serializable {
        public int bookid;
        /**
         * A boxed Integer, so a status that is never set stays null, which is what idEmptyData
         * tests for.
         */
        public Integer status; //0=>绘本已收藏 1=>绘本我的作品(自建)
        public int version; //内部版本号时间戳
        public String name;
        public String url;
        public String image;
        public String briefintro; // 内容简介
        public String age; //年龄
        public String author; //作者
        public String tags; //标签
        public String isbn; //绘本ISBN号
        public String score; //评分分数
        public List<ETCBAction.CropImageInfo> images; //封面列表
        public List<Audio> audiolist; //绘本有声作品
        public int contenttype;//绘本类型,0为有声绘本，1为有声点读，默认0
        public String desc;//绘本描述
        /**
         * Starts false and is not checked by idEmptyData.
         */
        public boolean filter = false;
        public ETCBAction.CropImageInfo tempCover;//裁切信息
        public ETCBAction.CropImageInfo tempBackCover;//封底裁剪信息
        public int readtimes;//阅读次数
        public int readtime;//阅读时长
        public int totalpage;//阅读总页数
        public int readpage;//阅读页码
        public int num;

        @Override
        public String toString() {
            return "Book{" +
                    "bookid=" + bookid +
                    ", status=" + status +
                    ", version=" + version +
                    ", name='" + name + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }

        /**
         * True only when every listed reference field is null and bookid is 0. name, version,
         * contenttype, filter and the reading counters are not checked, so a book with only its
         * name set still counts as empty.
         */
        public boolean idEmptyData(){
            return  age == null  && score == null
                    &&  briefintro == null  && bookid == 0 && isbn == null
                    &&  image == null
                    &&  status == null && audiolist == null
                    &&  url == null && desc == null
                    &&  author == null && tags == null
                    &&  images == null && tempCover == null  && tempBackCover == null;
        }
    }

    /**
     * A static nested class, so instances hold no reference to an enclosing MyBookResult.
     */
    public static class Audio implements Serializable {
        public int id; //绘本语音ID
        public String image; //点读页面
        public String url; //点读音频链接

        @Override
        public String toString() {
            return "Audio{" +
                    "id=" + id +
                    ", image='" + image + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    /**
     * Unlike Book and Audio, FeatureInfo is non-static, so every instance is tied to an enclosing
     * MyBookResult.
     */
    public class FeatureInfo implements Serializable {

        public String fea; // 绘本声音特征
        public String fead; // 小朵声音特征
        public String feahash; // 绘本声音特征hash
        public String feadhash; // 小朵声音特征hash
        public int version; // 内部版本号时间戳

        @Override
        public String toString() {
            return "FeatureInfo{" +
                    "fea='" + fea + '\'' +
                    ", fead='" + fead + '\'' +
                    ", feahash='" + feahash + '\'' +
                    ", feadhash='" + feadhash + '\'' +
                    ", version=" + version +
                    '}';
        }
    }

    @Override
    public String toString() {
        // booknum is not printed, and each book contributes only its id, status, version, name and
        // url.
        return "MyBookResult{" +
                "booklist=" + booklist +
                ", feature=" + feature +
                '}';
    }

    public static class BookInfo implements Serializable {
        public int bookid;
        public String isbn;
        public String name;
        public int version;
        public Integer audioId;

        /**
         * Arguments run bookid, isbn, name, audioId, version, so callers must pass audioId fourth
         * and version last.
         */
        public BookInfo(int bookid, String isbn, String name, Integer audioId, int version) {
            this.bookid = bookid;
            this.isbn = isbn;
            this.name = name;
            this.audioId = audioId;
            this.version = version;
        }
    }
}
