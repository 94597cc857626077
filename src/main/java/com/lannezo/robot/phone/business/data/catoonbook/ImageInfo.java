/*
 * Parses a recognised image path such as "book/book_2_15_l.jpg" into a cartoon name, an image name
 * and, when the image name has enough underscore parts, a PageInfo with type, number and side. It
 * also carries match results that are set later: a finger point, a result image, a score and a
 * show type. The constructor parses at once; handle() and handle(ShowType) re-parse the stored
 * path name, and handle(ShowType) then forces the show type. Parse errors are caught and logged
 * through ImageLog, which can leave a half-filled object.
 */
package com.lannezo.robot.phone.business.data.catoonbook;

import android.text.TextUtils;

import com.lannezo.util.Logger;
import com.lannezo.robot.app.log.ImageLog;
import com.lannezo.robot.phone.business.database.ServerEndpoints;

public class ImageInfo {
    private static final String TAG = "ImageInfo";
    private String cartoonName;
    private String imgName;
    private String cartoonInfo;
    private String name;
    private String uri;
    private EvPoint fingerPoint;
    private String resultImg;
    private float score;//置信
    private ShowType showType;
    private PageInfo pageInfo;

    /**
     * An empty or null info leaves every field at its default, so getPathName returns null and
     * showType stays null.
     */
    public ImageInfo(String info) {
        try {
            handleName(info);
        } catch (Exception e) {
            e.printStackTrace();
            ImageLog.logResult("ImageInfo handleName crash ...imageName:" + info);
        }

    }

    /**
     * Tracing "book/book_2_15_l.jpg" gives cartoonName "book", imgName "book_2_15_l" and a
     * PageInfo with type 2, number 15 and content "l". Without a slash the whole string becomes
     * cartoonName and imgName keeps its previous value; any segments after the second are dropped.
     */
    private void handleName(String info) {
        Logger.debug(TAG,"handleName:"+info);
        if (TextUtils.isEmpty(info)) {
            return;
        }
        cartoonInfo = info;
        name = info;
        String[] arr = info.split("/");
        if (arr == null || arr.length < 2) {
            cartoonName = info;
        } else if (arr.length >= 2) {
            cartoonName = arr[0];
            imgName = arr[1];
        }
        // Parsing yields only card or cartoonName; the finger type is set only through setShowType
        // or handle(ShowType).
        showType = "card".equals(cartoonName) ? ShowType.card : ShowType.cartoonName;
        if (TextUtils.isEmpty(imgName)) {
            return;
        }
        // Strips the extension by keeping the part before the first dot, so "a.b.jpg" becomes "a";
        // a name with no dot is kept whole.
        arr = imgName.split("\\.");
        Logger.debug("LocalFeatureCfg", "fs:" + arr[0]);
        if (arr != null && arr.length >= 2) {
            imgName = arr[0];
        }

        // The first underscore part is not used, and parts after the fourth are ignored.
        arr = imgName.split("_");
        if (arr.length >= 4) {
            // pageInfo is assigned before the numbers are parsed, so a non-numeric type or number
            // leaves a PageInfo with only its name and book set. Fewer than four parts leaves any
            // earlier pageInfo in place.
            pageInfo = new PageInfo();
            pageInfo.pageName = imgName;
            pageInfo.setBookName(cartoonName);
            pageInfo.setPageType(Integer.valueOf(arr[1]));
            pageInfo.setPageNum(Integer.valueOf(arr[2]));
            pageInfo.setPageContent(arr[3]);
        } else {
            Logger.warn(TAG, "page info is less 4...:" + imgName);
        }
    }

    public String getCartoonName() {
        return cartoonName;
    }

    public EvPoint getFingerPoint() {
        return fingerPoint;
    }

    public String getImgName() {
        return imgName;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public String getPathName() {
        return name;
    }

    /**
     * Null stays null; otherwise the stored name is appended to ServerEndpoints.ApiUrls.BASE_URL
     * after "/result/".
     */
    public String getResultImg() {
        if (resultImg == null) {
            return null;
        }
        return ServerEndpoints.ApiUrls.BASE_URL + "/result/" + resultImg;
    }

    public float getScore() {
        return score;
    }

    public String getUri() {
        return uri;
    }

    /**
     * Re-parses the current path name; because parsing resets showType to card or cartoonName, a
     * finger type set earlier is lost.
     */
    public void handle() {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        cartoonInfo = name;
        if (TextUtils.isEmpty(name)) {
            return;
        }
        try {
            handleName(name);
        } catch (Exception e) {
            e.printStackTrace();
            ImageLog.logResult("ImageInfo handleName crash ...imageName:" + name);
        }
    }

    /**
     * Runs the same parse and then applies the given type last, so it wins over the parsed one
     * even when parsing threw.
     */
    public void handle(ShowType showType) {
        cartoonInfo = name;
        if (TextUtils.isEmpty(name)) {
            Logger.debug(TAG, "handle... name is empty...");
            return;
        }
        try {
            handleName(name);
        } catch (Exception e) {
            e.printStackTrace();
            ImageLog.logResult("ImageInfo handleName crash ...imageName:" + name);
        }
        this.showType = showType;
    }

    public boolean isCard() {
        return showType == ShowType.card;
    }

    public boolean isCartoon() {
        return showType == ShowType.cartoonName;
    }

    public boolean isFinger() {
        return showType == ShowType.finger;
    }

    public void setCartoonName(String cartoonName) {
        this.cartoonName = cartoonName;
    }

    public void setFingerPoint(EvPoint fingerPoint) {
        this.fingerPoint = fingerPoint;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setPathName(String name) {
        this.name = name;
    }

    public void setResultImg(String resultImg) {
        this.resultImg = resultImg;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return "ImageInfo{" +
                "cartoonName='" + cartoonName + '\'' +
                ", imgName='" + imgName + '\'' +
                ", cartoonInfo='" + cartoonInfo + '\'' +
                ", name='" + name + '\'' +
                ", uri='" + uri + '\'' +
                ", fingerPoint=" + fingerPoint +
                ", resultImg='" + resultImg + '\'' +
                ", score=" + score +
                ", showType=" + showType +
                ", pageInfo=" + pageInfo +
                '}';
    }

    public enum ShowType {
        cartoonName, card, finger;
    }

    /**
     * Page description parsed from an image name; the outer class writes pageName directly.
     * Methods that compare pageType or pageNum unbox them, so they can throw NullPointerException
     * while those fields are null.
     */
    public static class PageInfo {
        public static final int PAGE_TYPE_COVER = 1;
        public static final int PAGE_TYPE_CONTENT = 2;
        public static final int PAGE_TYPE_OTHER = 3;

        public static final String PAGE_CONTENT_TYPE_LEFT = "l";
        public static final String PAGE_CONTENT_TYPE_RIGHT = "r";
        public static final String PAGE_CONTENT_TYPE_ALL = "a";
        /**
         * isNoContentPage is true only for page numbers strictly above this, so 1001 returns true
         * and 1000 returns false.
         */
        public static final int OTHER_PAGE_BASE_NUM = 1000;
        private String bookName;
        private Integer pageType;
        private Integer pageNum;
        private String pageContent;
        private String pageName;
        private String bulge;

        public String getBookName() {
            return bookName;
        }

        public String getPageContent() {
            return pageContent;
        }

        public String getPageName() {
            return pageName;
        }

        public Integer getPageNum() {
            return pageNum;
        }

        public Integer getPageType() {
            return pageType;
        }

        public boolean isAllPage() {
            return PAGE_CONTENT_TYPE_ALL.equals(pageContent);
        }

        /**
         * Cover type on a left half is the back cover, and on a right half (isCoverPage) the front
         * cover; a page content of "a" matches neither.
         */
        public boolean isBackCoverPage() {
            return isLeftPage() && getPageType() == PAGE_TYPE_COVER;
        }

        /**
         * Logs the type on each call before comparing.
         */
        public boolean isContentPage() {
            Logger.debug(TAG, "getPageType..." + getPageType());
            return getPageType() == PAGE_TYPE_CONTENT;
        }

        public boolean isCoverPage() {
            return isRightPage() && getPageType() == PAGE_TYPE_COVER;
        }

        public boolean isLeftPage() {
            return PAGE_CONTENT_TYPE_LEFT.equals(pageContent);
        }

        public boolean isNoContentPage() {
            return getPageNum() > OTHER_PAGE_BASE_NUM;
        }

        public boolean isPageBulge() {
            return !TextUtils.isEmpty(bulge);
        }

        public boolean isRightPage() {
            return PAGE_CONTENT_TYPE_RIGHT.equals(pageContent);
        }

        public void setBookName(String bookName) {
            this.bookName = bookName;
        }

        private void setPageBulge(String pageBulge) {
            this.bulge = pageBulge;
        }

        public void setPageContent(String pageContent) {
            this.pageContent = pageContent;
        }

        public void setPageNum(Integer pageNum) {
            this.pageNum = pageNum;
        }

        public void setPageType(Integer pageType) {
            this.pageType = pageType;
        }

        /**
         * Equality is by pageName alone; a PageInfo whose pageName is null is unequal to
         * everything, itself included.
         */
        @Override
        public boolean equals(Object obj) {
            if (getPageName() == null || obj == null || !(obj instanceof PageInfo)) {
                return false;
            } else {
                return getPageName().equals(((PageInfo) obj).getPageName());
            }
        }

        @Override
        public String toString() {
            return "PageInfo{" +
                    "bookName='" + bookName + '\'' +
                    ", pageType=" + pageType +
                    ", pageNum=" + pageNum +
                    ", pageContent='" + pageContent + '\'' +
                    '}';
        }
    }
}
