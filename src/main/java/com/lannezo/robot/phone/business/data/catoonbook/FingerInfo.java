/*
 * Holds finger-reading data for a book: a name and, for each page, a list of answer audio and
 * two-point locations. buildIndex turns the page list into a map keyed by page index for lookup.
 */
package com.lannezo.robot.phone.business.data.catoonbook;

import java.util.HashMap;
import java.util.List;

public class FingerInfo {
    private List<FingerPageInfo> fingerImg_desc;
    private String fingerImg_name;
    /**
     * Null until buildIndex runs on a non-empty list; setFingerImg_desc does not refresh it.
     */
    public HashMap<Integer,FingerPageInfo> index;

    /**
     * Call this after the description list is set; each call builds a fresh map rather than
     * updating the old one.
     */
    public void buildIndex() {
        // A null or empty list returns early and leaves any earlier index untouched.
        if(fingerImg_desc==null||fingerImg_desc.size()<=0){
            return;
        }
        index=new HashMap<Integer,FingerPageInfo>();
        for(FingerPageInfo info : getFingerImg_desc()){
            // If two pages share an index, the later entry in list order replaces the earlier one.
            index.put(info.getPageIndex(),info);
        }
    }

    public List<FingerPageInfo> getFingerImg_desc() {
        return fingerImg_desc;
    }

    public String getFingerImg_name() {
        return fingerImg_name;
    }

    public void setFingerImg_desc(List<FingerPageInfo> fingerImg_desc) {
        this.fingerImg_desc = fingerImg_desc;
    }

    public void setFingerImg_name(String fingerImg_name) {
        this.fingerImg_name = fingerImg_name;
    }

    public static class FingerPageInfo {
        private int pageIndex;
        private List<FingerImageInfo> pageInteraction;

        public int getPageIndex() {
            return pageIndex;
        }

        public List<FingerImageInfo> getPageInteraction() {
            return pageInteraction;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public void setPageInteraction(List<FingerImageInfo> pageInteraction) {
            this.pageInteraction = pageInteraction;
        }
    }

    public static class FingerImageInfo {
        private String answerMp3;
        private String loc2P;

        public String getAnswerMp3() {
            return answerMp3;
        }

        public String getLoc2P() {
            return loc2P;
        }

        public void setAnswerMp3(String answerMp3) {
            this.answerMp3 = answerMp3;
        }

        public void setLoc2P(String loc2P) {
            this.loc2P = loc2P;
        }
    }
}
