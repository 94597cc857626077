/*
 * Wraps one book's loaded FeaMapping and answers questions about its page-name list: index
 * lookups, membership, count, and the pages left out of a given set. loadMapping or createAndLoad
 * must succeed first, because it sets mapping and mappingPath; the page methods use mapping
 * directly, and addPage and removeBookAt write the whole mapping back to mappingPath. pages is a
 * lazily fetched reference to the mapping's own list and is reset to null on each load.
 */
package com.lannezo.robot.app.util.feature;

import android.text.TextUtils;

import com.lannezo.util.Logger;
import com.lannezo.robot.app.log.DownloadLog;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

//索引搜索
public class IndexSearch {
    private List<String> pages;
    private FeaMapping mapping;
    private String mappingPath;
    /**
     * coverIndex and targetIndex are fields rather than locals, so a search with no match returns
     * the previous search's result, or 0 if there was none.
     */
    int coverIndex;
    public int position;
    int targetIndex;

    public IndexSearch() {

    }

    // 返回最后一个名称包含 "1_1_r" 的页的索引
    public int findCoverIndex() {
        if (mapping!=null&&mapping.pageNames!=null) {
            for (int i = 0; i < mapping.pageNames.size(); i++) {
                // There is no break, so the last match wins: for pages [a, x1_1_r, y1_1_r] the
                // result is 2.
                if (mapping.pageNames.get(i).contains("1_1_r")) {
                    coverIndex = i;
                }
            }
        }
        return coverIndex;
    }

    /**
     * A null set is treated as empty, so every page is returned; page names repeated in the list
     * appear once in the result.
     */
    public Set<String> getPagesExcluding(Set<String> unscanned) {
        Set<String> diffed = new HashSet<>();
        if (pages == null) {
            pages = mapping.getPageNames();
        }
        if (unscanned == null) {
            unscanned = new HashSet<>();
        }
        for (String s : pages) {
            if (!unscanned.contains(s)) {
                diffed.add(s);
            }
        }
        return diffed;
    }
    /**
     * 从特征映射表中删除指定页码的页
     *
     * @param i 为索引，对应的是在 fead 中的顺序，从 0 开始，而不是页码
     */
    public boolean removeBookAt(int i) {
        if (pages == null) {
            pages = mapping.getPageNames();
        }
        // i is a list position, not a page name; values outside 0..size-1 are logged and rejected
        // without touching the file.
        if (i >= pages.size() || i < 0) {
            Logger.error("IndexSearchv", "removeBookFromFM ... index is wrong ... index: " + i + ";bookList:" + pages);
            return false;
        } else {
            // Once fetched, pages is the same list object as mapping.pageNames, so this removal is
            // seen through pages as well.
            mapping.pageNames.remove(i);
            return mapping.saveTo(new File(mappingPath));
        }
    }

    public boolean loadMapping(String path) {
        Logger.debug("IndexSearchv","path:"+path);
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                try {
                    mapping = FeaMapping.loadFrom(file);
                    // Cleared so that the next page call fetches the list from the newly loaded
                    // mapping instead of the previous one.
                    pages = null;
                    // A null mapping, such as from a file that is missing or cannot be parsed,
                    // fails the load and leaves mappingPath unchanged.
                    if (mapping == null || mapping.getPageNames() == null || mapping.getPageNames().size() < 0) {
                        DownloadLog.logBook("del file in IndexSearch->init ... mapping not right:" + mapping + ";... path:" + path);
                        return false;
                    }
                    mappingPath = path;
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    // If loading throws, the file on disk is deleted before failure is reported.
                    file.delete();
                    return false;
                }
            } else {
                DownloadLog.logBook("fead is not exists ... " + path);
            }
        }
        return false;
    }

    public long getPageCount() {
        if (mapping != null && mapping.pageNames != null) {
            return mapping.pageNames.size();
        } else {
            return 0;
        }
    }

    /**
     * Replaces any existing file at path with a mapping that has no pages, then returns the result
     * of loading it back.
     */
    public boolean createAndLoad(String path) {
        FeaMapping.createEmpty(path);
        return loadMapping(path);
    }

    public boolean containsPage(String page) {
        if (pages == null) {
            pages = mapping.getPageNames();
        }
        return pages.contains(page);
    }

    public boolean addPage(String page) {
        if (pages == null) {
            pages = mapping.getPageNames();
        }
        // Appends at the end, so with 3 pages the new one gets index 3; the whole JSON file at
        // mappingPath is then rewritten.
        mapping.getPageNames().add(page);
        return mapping.saveTo(new File(mappingPath));
    }
    public int indexOfPage(String page){
        if (mapping!=null&&mapping.pageNames!=null) {
            // There is no break, so the last equal entry wins; with no match the previous
            // targetIndex is returned.
            for (int i = 0; i < mapping.pageNames.size(); i++) {
                if (mapping.pageNames.get(i).equals(page)) {
                    targetIndex  = i;
                }
            }
        }
        return targetIndex;
        }

}
