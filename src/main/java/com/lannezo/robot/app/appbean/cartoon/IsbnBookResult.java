/*
 * ISBN lookup response. Each Book carries catalog fields, an isadd shelf flag and a confirmAdd
 * flag.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

/**
 * 按ISBN查询绘本的结果
 */
public class IsbnBookResult extends Result {

    public List<Book> booklist;

    public static class Book implements Serializable {
        public int bookid;
        public String isbn;
        public String name;
        public String image;
        public String briefintro;
        public String tags;
        public boolean isadd;//是否已在书架
        /**
         * Entries of this type are also what BatchAddBookAction.booklist carries when several
         * books are added at once.
         */
        public boolean confirmAdd;//确认添加
    }
}
