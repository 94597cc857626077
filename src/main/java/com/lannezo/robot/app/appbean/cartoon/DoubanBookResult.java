/*
 * Read-only holder for book info looked up by ISBN. It extends no Result type and exposes title,
 * authors, summary and cover through getters only.
 */
package com.lannezo.robot.app.appbean.cartoon;

import java.util.List;

/**
 * 豆瓣图书信息(按ISBN查询)
 */
public class DoubanBookResult {

    private String title;
    private List<String> author;
    private String summary;
    private String image;

    public String getTitle() {
        return title;
    }

    public List<String> getAuthor() {
        return author;
    }

    public String getSummary() {
        return summary;
    }

    /**
     * The cover comes from the field named image; no field is named cover.
     */
    public String getCover() {
        return image;
    }
}
