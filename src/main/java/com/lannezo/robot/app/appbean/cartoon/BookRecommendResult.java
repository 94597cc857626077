/*
 * Response for recommended or searched books. Each Recommend can be built from a name-lookup book,
 * from one of the user's books or from a searched audio. Each constructor copies only the fields
 * its source has, so the other fields keep Java defaults: null, 0 or false. A book set is marked
 * by a contenttype equal to ContentType.cartoonset.getType(). Recommend declares only these three
 * constructors, so it has no no-argument constructor.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐绘本/查询绘本
 */
public class BookRecommendResult extends Result {

    public List<Recommend> booklist;

    public static class Recommend implements Serializable {
        public int id;
        public int bookid;
        public String name;
        public String image;
        public String author;
        public String briefintro;
        public String age;//适合年龄
        public String score;//推荐度
        public String tags;//标签,逗号分隔
        public String buyurl;//购买链接
        public boolean isrecommend;
        public int isnew;//1 = 新书
        public int contenttype;//见 ContentType
        public boolean showSet;//显示套装中的绘本
        public List<CartoonSetRecommend> booklist;//套装中的绘本(点开套装时加载)

        /**
         * book.id is copied into bookid. The separate id field is left at 0 by every constructor
         * here.
         */
        public Recommend(BookQueryResult.Book book) {
            this.bookid = book.id;
            this.name = book.name;
            this.image = book.image;
            this.briefintro = book.briefintro;
            this.contenttype = book.contenttype;
        }

        /**
         * This constructor copies the most fields: author, age, score and tags as well.
         * isrecommend, isnew and buyurl stay unset.
         */
        public Recommend(MyBookResult.Book book) {
            this.bookid = book.bookid;
            this.name = book.name;
            this.image = book.image;
            this.briefintro = book.briefintro;
            this.author = book.author;
            this.age = book.age;
            this.score = book.score;
            this.tags = book.tags;
            this.contenttype = book.contenttype;
        }

        /**
         * An audio hit has no content type, so contenttype stays 0. hasSystemRecord() then depends
         * on whether 0 equals has_pic's type. The intro is taken from the audio's description.
         */
        public Recommend(SearchAudioResult.Audio audio) {
            this.bookid = audio.bookid;
            this.name = audio.name;
            this.image = audio.image;
            this.briefintro = audio.description;
        }

        //是否有点读图
        public boolean hasSystemRecord() {
            // The same test as BookQueryResult.Book.hasSystemAudio: any type other than has_pic's
            // value returns true.
            return contenttype != BookDetailResult.Contenttype.has_pic.getType();
        }
    }

    /**
     * 绘本类型,取值与 BookDetailResult.Contenttype 相接
     */
    public enum ContentType {
        /**
         * Compare contenttype with getType() rather than with the literal 2, so the value lives in
         * one place.
         */
        cartoonset(2);

        private int type;

        ContentType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
