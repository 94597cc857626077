/*
 * Keeps a list of per-book version entries with two lookups derived from it: a map from book name
 * to entry, and a set of the entries whose version equals VERSION_MAKER. The list is the source of
 * truth. used() rebuilds both lookups from it, and each accessor calls used() when a lookup is
 * null, so clearIndex() just forces a rebuild on the next access. addVersionInfo() and
 * delVersionInfo() update the list, map and set together, so no rebuild is needed after them.
 */
package com.lannezo.robot.app.appbean.res;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VersionFile {
    public static final String PATH = "/sdcard/lannezo/version.evb";
    public static final String FENGMIAN_BOOK_NAME = "fengmian";

    public static final int VERSION_AUDIO = -3;
    public static final int VERSION_MAKER = -11;
    private List<VersionInfo> versionInfo;
    private Map<String, VersionInfo> index; // book -> versionInfo
    /**
     * VersionInfo does not override equals or hashCode, so membership in this set is by object
     * identity.
     */
    private Set<VersionInfo> makerIndex;

    /**
     * An existing entry for the book is updated in place, so callers holding that object see the
     * change; a new entry is appended to the list. For example, adding ("a", -11, u) puts the
     * entry in the list, the map and the maker set, and a later add of ("a", 3, u2) updates that
     * same object and removes it from the maker set.
     */
    public VersionFile addVersionInfo(String bookName, int version, String url) {
        if (index == null || makerIndex == null) {
            used();
        }

        VersionInfo info = index.get(bookName);
        if (info == null) {
            info = new VersionInfo(bookName, version, url);
        } else {
            info.setVersion(version);
            info.setUrl(url);
        }
        // The containsKey check runs before put, so the list gets the entry only the first time a
        // book is seen.
        if (!index.containsKey(bookName)) {
            getVersionInfos().add(info);
        }
        index.put(info.book, info);
        if (info.version == VERSION_MAKER) {
            makerIndex.add(info);
        } else {
            makerIndex.remove(info);
        }
        return this;
    }

    public void clearIndex() {
        index = null;
        makerIndex = null;
    }

    public VersionFile delVersionInfo(String fileName) {
        if (index == null || makerIndex == null) {
            used();
        }
        // Removing a book that is not in the map leaves all three collections unchanged.
        VersionInfo info = index.remove(fileName);
        if (info != null) {
            getVersionInfos().remove(info);
            makerIndex.remove(info);
        }
        return this;
    }

    public Map<String, VersionInfo> getIndex() {
        if (index == null) {
            used();
        }
        return index;
    }

    public Set<VersionInfo> getUnLinkdIndex() {
        if (makerIndex == null) {
            used();
        }
        return makerIndex;
    }

    public String getUrlFromBook(String bookName) {
        VersionInfo versionInfo = getVersionInfo(bookName);
        if (versionInfo == null) {
            return null;
        }
        return versionInfo.getUrl();
    }

    /***
     *
     * @param bookName
     * @return 返回的是当前版本的版本号
     */
    public int getVersionFromBook(String bookName) {
        VersionInfo versionInfo = getVersionInfo(bookName);
        if (versionInfo == null) {
            // A book with no entry reports version 1.
            return 1;
        }
        return versionInfo.getVersion();
    }

    public VersionInfo getVersionInfo(String bookName) {
        if (index == null) {
            used();
        }
        return index.get(bookName);
    }

    public List<VersionInfo> getVersionInfos() {
        if (versionInfo == null) {
            versionInfo = new ArrayList<>();
        }
        return versionInfo;
    }

    /**
     * The lookups are not rebuilt here; until used() or clearIndex() runs, they still describe the
     * entries of the previous list.
     */
    public void setVersionInfos(List<VersionInfo> versionInfo) {
        this.versionInfo = versionInfo;
    }

    @Override
    public String toString() {
        return "VersionFile{" +
                "versionInfo=" + versionInfo +
                '}';
    }

    /**
     * Rebuilds the map and the set in list order, so when two entries share a book name the later
     * one wins in the map; returns true only when at least one book was indexed.
     */
    public boolean used() {
        if (index == null) {
            index = new HashMap<>();
        } else {
            index.clear();
        }
        if (makerIndex == null) {
            makerIndex = new HashSet<>();
        } else {
            makerIndex.clear();
        }
        if (getVersionInfos() != null && getVersionInfos().size() > 0) {
            for (VersionInfo info : getVersionInfos()) {
                index.put(info.book, info);
                if (info.version == VERSION_MAKER) {
                    makerIndex.add(info);
                }
            }
        }
        return index.size() > 0;
    }

    public static class VersionInfo {
        private String book;
        private int bookId;
        private int version;
        private String url;
        private Integer audioId;

        public VersionInfo(String book, int version, String url) {
            super();
            this.book = book;
            this.version = version;
            this.url = url;
        }

        public Integer getAudioId() {
            return audioId;
        }

        public String getBook() {
            return book;
        }

        public int getBookId() {
            return bookId;
        }

        public String getUrl() {
            return url;
        }

        public int getVersion() {
            return version;
        }

        public void setAudioId(Integer audio_id) {
            this.audioId = audio_id;
        }

        public void setBook(String book) {
            this.book = book;
        }

        public void setBookId(int book_id) {
            this.bookId = book_id;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        @Override
        public String toString() {
            return "VersionInfo{" +
                    "book='" + book + '\'' +
                    ", version=" + version +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
