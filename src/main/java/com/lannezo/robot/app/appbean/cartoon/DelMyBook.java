/*
 * Request that removes several books from the user's books in one call. Each book is listed by a
 * String id, a name and a boxed status.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

import java.io.Serializable;
import java.util.List;

/**
 * 从我的绘本中删除
 */
public class DelMyBook extends BaseActionData {

    public List<BookList> booklist;

    public static class BookList implements Serializable {
        public String bookid;
        public String name;
        public Integer status;//见 MyBookResult.Book.status
    }
}
