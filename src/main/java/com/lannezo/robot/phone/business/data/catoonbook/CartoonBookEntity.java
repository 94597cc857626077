/*
 * Models a picture book that can be serialized and is filled from JSON through Gson's @Expose
 * fields. The fields without @Expose, such as isbn, etcbUrl, updateTime and backCover, are set
 * from code. The book holds metadata (Info), per-page audio and text entries (PageInfo),
 * page-similarity entries (PBPInfo), read entries and interaction data. The book's total duration
 * comes from its pages: getLength either sums each page's duration or, when pages share one audio
 * file at different offsets, uses the first page's. Each page finds its own duration lazily and
 * caches it. toHash builds a text key from the title, feature paths, update time and each page's
 * audio path.
 */
package com.lannezo.robot.phone.business.data.catoonbook;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.lannezo.util.Logger;
import com.lannezo.robot.phone.util.DateUtils;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CartoonBookEntity implements Serializable {
    private static final String TAG = CartoonBookEntity.class.getSimpleName();
    public String backCover;
    private String etcbUrl;
    @Expose
    private String feature_file_path;
    @Expose
    private String feature_mapping_path;
    public boolean isRecordCartoon = false;
    @Expose
    private Info info;
    @Expose
    private CatoonBookInteractionWrapper interactions;
    /**
     * Starts as an empty string rather than null, and is not read from JSON.
     */
    private String isbn = "";
    @Expose
    private List<PageInfo> pageInfo;
    @Expose
    private List<PBPInfo> pagebypage;
    @Expose
    private List<ReadInfo> readInfo;
    /**
     * -1 means no id has been set yet.
     */
    @Expose
    private int bookId = -1;
    @Expose
    private String reader;
    @Expose
    private String title;
    /**
     * Not read from JSON, yet it is part of the toHash key, so changing it changes the hash.
     */
    private long updateTime = 0;
    public int userid;
    @Expose
    private int version;

    class ReadInfo implements Serializable {
        @Expose
        private String name;
        @Expose
        private String url;

        ReadInfo() {
        }

        public String getName() {
            return this.name;
        }

        public String getUrl() {
            return this.url;
        }

        public void setName(String str) {
            this.name = str;
        }

        public void setUrl(String str) {
            this.url = str;
        }
    }

    public class Info implements Serializable {
        @Expose
        private String auther;
        @Expose
        private String isbn;
        @Expose
        private String subject;
        @Expose
        private String time;

        public Info() {
        }

        public String getAuther() {
            return this.auther;
        }

        public String getIsbn() {
            return this.isbn;
        }

        public String getSubject() {
            return this.subject;
        }

        public String getTime() {
            return this.time;
        }

        public void setAuther(String str) {
            this.auther = str;
        }

        public void setIsbn(String str) {
            this.isbn = str;
        }

        public void setSubject(String str) {
            this.subject = str;
        }

        public void setTime(String str) {
            this.time = str;
        }
    }

    /**
     * bookName is not read from JSON and must be set with setBookName before getByPage or
     * getSimilar is called, because both build "bookName/page" names for ImageInfo.
     */
    public class PBPInfo implements Serializable {
        private String bookName;
        @Expose
        private String bypage;
        @Expose
        private int page;
        @Expose
        private String similar;
        @Expose
        private int solidcolor;

        public PBPInfo() {
        }

        public String getBookName() {
            return this.bookName;
        }

        /**
         * Returns null when bypage is empty. Otherwise, for book "abc" and bypage "7", it parses
         * ImageInfo("abc/7").
         */
        public ImageInfo.PageInfo getByPage() {
            if (TextUtils.isEmpty(this.bypage)) {
                return null;
            }
            return new ImageInfo(this.bookName + "/" + this.bypage).getPageInfo();
        }

        public int getPage() {
            return this.page;
        }

        /**
         * similar is a comma-separated list of page names. For book "abc" and similar "3,5", this
         * parses "abc/3" and "abc/5". An empty value gives an empty set, never null.
         */
        public Set<ImageInfo.PageInfo> getSimilar() {
            HashSet hashSet = new HashSet();
            if (TextUtils.isEmpty(this.similar)) {
                return hashSet;
            }
            for (String str : this.similar.split(",")) {
                hashSet.add(new ImageInfo(this.bookName + "/" + str).getPageInfo());
            }
            return hashSet;
        }

        public boolean isSolidColor() {
            // Only the value 1 counts as a solid-colour page; any other number is false.
            return this.solidcolor == 1;
        }

        public void setBookName(String str) {
            this.bookName = str;
        }

        public void setBypage(String str) {
            this.bypage = str;
        }

        public void setPage(int i) {
            this.page = i;
        }
    }

    /**
     * A page's picture, text and audio segment. The duration can come from length or from either
     * spelling of the length-time field. length is 0 until a duration is known, and seekto is -1
     * until a seek time is resolved.
     */
    public class PageInfo implements Serializable {
        @Expose
        private String audio;
        @Expose
        private String lengthTime;
        @Expose
        private String lenthTime;
        @Expose
        private int page;
        @Expose
        private String pic;
        @Expose
        private String seekTime;
        @Expose
        private String text;
        @Expose
        private long seekto = -1;
        @Expose
        private long length = 0;

        public PageInfo() {
        }

        /**
         * Expects a non-null string, since endsWith is called on it. As a side effect, it clears
         * audio when the path ends in "null", so later calls stop at the empty-audio check.
         */
        private boolean isNullFileUrl(String str) {
            if (!str.endsWith("null")) {
                return false;
            }
            setAudio(null);
            return true;
        }

        public String getAudio() {
            return this.audio;
        }

        /**
         * The first source found wins. A non-zero cached length comes first, then lenthTime, then
         * lengthTime. With no audio it returns 0, and only after that does it read the audio
         * file's metadata. The two text fields are parsed on every call and are not cached.
         */
        public long getLength() {
            if (this.length != 0) {
                return this.length;
            }
            if (!TextUtils.isEmpty(this.lenthTime)) {
                return getLenthTime();
            }
            if (!TextUtils.isEmpty(this.lengthTime)) {
                return getLengthTime();
            }
            if (TextUtils.isEmpty(this.audio)) {
                return 0;
            }
            if (isNullFileUrl(this.audio)) {
                return 0;
            }
            Logger.debug(CartoonBookEntity.TAG, "getLength: " + this.audio);
            // The path may be local or a URL, and an empty header map is passed for URL sources.
            // The parsed duration is stored in length, so the next call returns at the first check
            // without reading the file again.
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(this.audio, new HashMap());
                // 9 is the duration metadata key
                this.length = Long.parseLong(mediaMetadataRetriever.extractMetadata(9));
            } catch (Exception e) {
                // Any failure, including missing metadata that makes parseLong throw, clears
                // audio, so later calls return 0 without retrying. length stays 0.
                setAudio(null);
                Logger.error(CartoonBookEntity.TAG, "getLength: " + e.toString());
            } catch (Throwable th) {
            }
            // The retriever is released whether or not reading the metadata succeeded.
            try {
                mediaMetadataRetriever.release();
            } catch (java.io.IOException e) {
                // release() declares IOException from API 29 on
            }
            return this.length;
        }

        public long getLengthTime() {
            return DateUtils.parseDurationMillis(this.lengthTime);
        }

        public long getLenthTime() {
            return DateUtils.parseDurationMillis(this.lenthTime);
        }

        public int getPage() {
            return this.page;
        }

        public String getPic() {
            return this.pic;
        }

        public String getSeekTime() {
            return this.seekTime;
        }

        public long getSeekto() {
            // Parses seekTime only while seekto is 0 or below, and caches the result. A value that
            // parses to 0 is therefore parsed again on each call.
            if (this.seekto <= 0 && !TextUtils.isEmpty(this.seekTime)) {
                this.seekto = DateUtils.parseDurationMillis(this.seekTime);
            }
            return this.seekto;
        }

        public String getText() {
            return this.text;
        }

        /**
         * Takes the last path segment of pic, so "covers/p3.jpg" gives "p3.jpg", then asks
         * ImageInfo("book/p3.jpg") whether that page is content. An empty pic gives false.
         */
        public boolean isContentPage() {
            String str;
            String str2 = "";
            if (!TextUtils.isEmpty(this.pic)) {
                String[] split = this.pic.split("/");
                str = split[split.length - 1];
            } else {
                str = str2;
            }
            if (TextUtils.isEmpty(str)) {
                return false;
            }
            ImageInfo imageInfo = new ImageInfo("book/" + str);
            Logger.debug(CartoonBookEntity.TAG, "imageInfo:" + imageInfo);
            if (imageInfo != null && imageInfo.getPageInfo() != null) {
                boolean contentPage = imageInfo.getPageInfo().isContentPage();
                Logger.debug(CartoonBookEntity.TAG, "imageInfo.isContentPage..." + contentPage);
                return contentPage;
            }
            return false;
        }

        public void setAudio(String str) {
            this.audio = str;
        }

        public void setLength(long j) {
            this.length = j;
        }

        public void setLengthTime(String str) {
            this.lengthTime = str;
        }

        public void setLenthTime(String str) {
            this.lenthTime = str;
        }

        public void setPage(int i) {
            this.page = i;
        }

        public void setPic(String str) {
            this.pic = str;
        }

        public void setSeekTime(String str) {
            this.seekTime = str;
        }

        public void setSeekto(long j) {
            this.seekto = j;
        }

        public void setText(String str) {
            this.text = str;
        }

        /**
         * Covers only the audio path, so pages that differ only in picture or text hash the same.
         */
        public String toHash() {
            return "PageInfo{, audio='" + this.audio + '\'' + '}';
        }

        @Override
        public String toString() {
            return "PageInfo{pic='" + this.pic + '\'' + ", audio='" + this.audio + '\'' + ", seekto=" + this.seekto + ", seekTime='" + this.seekTime + '\'' + ", page=" + this.page + ", text='" + this.text + '\'' + ", length=" + this.length + '}';
        }
    }

    public class CatoonBookInteractionWrapper implements Serializable {
        @Expose
        private List<CatoonBookPageInteraction> interactions_desc;
        @Expose
        private String interactions_mp3;

        public CatoonBookInteractionWrapper() {
        }

        public List<CatoonBookPageInteraction> getInteractions_desc() {
            return this.interactions_desc;
        }

        public String getInteractions_mp3() {
            return this.interactions_mp3;
        }

        public void setInteractions_desc(List<CatoonBookPageInteraction> list) {
            this.interactions_desc = list;
        }

        public void setInteractions_mp3(String str) {
            this.interactions_mp3 = str;
        }
    }

    /**
     * Returns the text after the last "/", so "dir/sub/a.mp3" gives "a.mp3". Null, empty or
     * slash-free input is returned unchanged.
     */
    public static String getFileNameFromURL(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        String[] split = str.split("/");
        if (split.length > 1) {
            return split[split.length - 1];
        }
        return str;
    }

    public int getBookId() {
        return this.bookId;
    }

    public String getEtcbUrl() {
        return this.etcbUrl;
    }

    public String getFeature_file_path() {
        return this.feature_file_path;
    }

    public String getFeature_mapping_path() {
        return this.feature_mapping_path;
    }

    public Info getInfo() {
        return this.info;
    }

    public CatoonBookInteractionWrapper getInteractions() {
        return this.interactions;
    }

    public String getIsbn() {
        return this.isbn;
    }

    /**
     * Expects pageInfo to be non-null. When all pages share one audio file, that file's length is
     * the whole book, so only the first page is measured; otherwise page lengths are added, so
     * 3000 and 4000 give 7000.
     */
    public long getLength() {
        if (isSingleAudio()) {
            return getPageInfo().get(0).getLength();
        }
        long j = 0;
        int i = 0;
        while (i < getPageInfo().size()) {
            j += getPageInfo().get(i).getLength();
            i++;
        }
        return j;
    }

    public List<PageInfo> getPageInfo() {
        return this.pageInfo;
    }

    public List<PBPInfo> getPagebypage() {
        return this.pagebypage;
    }

    public List<ReadInfo> getReadInfo() {
        return this.readInfo;
    }

    public String getReader() {
        return this.reader;
    }

    public String getTitle() {
        return this.title;
    }

    public int getVersion() {
        return this.version;
    }

    /**
     * True whenever there are page entries, even if their audio fields are empty.
     */
    public boolean hasAudio() {
        return getPageInfo().size() > 0;
    }

    public boolean isFullRecord() {
        // Every page must have a non-empty audio path. An empty page list counts as fully
        // recorded.
        for (PageInfo audio : getPageInfo()) {
            if (TextUtils.isEmpty(audio.getAudio())) {
                return false;
            }
        }
        return true;
    }

    public boolean isSingleAudio() {
        // Needs at least two pages. Only the first two are compared: they must share the same
        // non-null audio path but have different seek offsets. getSeekto may parse seekTime here
        // as a side effect.
        return getPageInfo().size() > 1 && getPageInfo().get(0).getAudio() != null && getPageInfo().get(0).getAudio().equals(getPageInfo().get(1).getAudio()) && getPageInfo().get(0).getSeekto() != getPageInfo().get(1).getSeekto();
    }

    public void setAudioPathToLocal(String str) {
        // Gives every page the same path, which matches the single-audio layout that isSingleAudio
        // detects.
        for (PageInfo audio : getPageInfo()) {
            audio.setAudio(str);
        }
    }

    public void setBookId(int i) {
        this.bookId = i;
    }

    public void setEtcbUrl(String str) {
        this.etcbUrl = str;
    }

    public void setFeature_file_path(String str) {
        this.feature_file_path = str;
    }

    public void setFeature_mapping_path(String str) {
        this.feature_mapping_path = str;
    }

    public void setInfo(Info info2) {
        this.info = info2;
    }

    public void setInteractions(CatoonBookInteractionWrapper catoonBookInteractionWrapper) {
        this.interactions = catoonBookInteractionWrapper;
    }

    public void setPageInfo(List<PageInfo> list) {
        this.pageInfo = list;
    }

    public void setPagebypage(List<PBPInfo> list) {
        this.pagebypage = list;
    }

    public void setReadInfo(List<ReadInfo> list) {
        this.readInfo = list;
    }

    public void setReader(String str) {
        this.reader = str;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public void setVersion(int i) {
        this.version = i;
    }

    /**
     * A null pageInfo adds nothing to the page part of the key. The result is logged each time it
     * is built.
     */
    public String toHash() {
        String str = "";
        if (this.pageInfo != null) {
            for (PageInfo next : this.pageInfo) {
                str = str + next.toHash();
            }
        }
        String str2 = "CartoonBookEntity{, title='" + this.title + '\'' + ", feature_file_path='" + this.feature_file_path + '\'' + ", feature_mapping_path='" + this.feature_mapping_path + '\'' + ", updateTime=" + this.updateTime + ", pageInfo=" + str + '}';
        Logger.debug(TAG, "toHash..." + str2);
        return str2;
    }

    @Override
    public String toString() {
        return "CartoonBookEntity{isRecordCartoon=" + this.isRecordCartoon + ", title='" + this.title + '\'' + ", version=" + this.version + ", reader='" + this.reader + '\'' + ", feature_file_path='" + this.feature_file_path + '\'' + ", info=" + this.info + ", pageInfo=" + this.pageInfo + ", readInfo=" + this.readInfo + ", interactions=" + this.interactions + '}';
    }
}
