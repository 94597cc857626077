/*
 * Models the parsed reply of a cartoon image search: top-level upload and search times, a score, a
 * result string, an error message and a list of per-match entries. Each CartoonResultInfo carries
 * an info string, a float confidence and a LocateRsultInfo, whose two-element arrays give a finger
 * position and an image size. Gson fills the fields by reflection and callers read them back
 * through getters. LocateRsultInfo turns missing or short arrays into -1, so callers can test
 * coordinates without null checks.
 */
package com.lannezo.robot.phone.business.data.catoonbook;

import com.google.gson.annotations.Expose;

import java.util.List;

public class CartoonResult {
    /**
     * Gson leaves this null when the reply has no results key, so callers should check it before
     * iterating.
     */
    @Expose
    private List<CartoonResultInfo> results;
    @Expose
    private Integer uploadtime;
    @Expose
    private Integer searchtime;
    @Expose
    private Integer score;
    @Expose
    private String result;
    @Expose
    private String errmsg;

    /**
     * One candidate match; its score is a float, unlike the Integer score on the enclosing result.
     */
    public static class CartoonResultInfo {
        @Expose
        private String info;
        @Expose
        private float score;
        @Expose
        private LocateRsultInfo locateresult;
        private String resultimg;

        public String getInfo() {
            return info;
        }

        public LocateRsultInfo getLocateresult() {
            return locateresult;
        }

        public String getResultimg() {
            return resultimg;
        }

        public float getScore() {
            return score;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public void setLocateresult(LocateRsultInfo locateresult) {
            this.locateresult = locateresult;
        }

        public void setResultimg(String resultimg) {
            this.resultimg = resultimg;
        }

        public void setScore(float score) {
            this.score = score;
        }

        @Override
        public String toString() {
            return "CartoonResultInfo{" +
                    "info='" + info + '\'' +
                    ", score=" + score +
                    ", locateresult=" + locateresult +
                    ", resultimg='" + resultimg + '\'' +
                    '}';
        }
    }

    public static class LocateRsultInfo {
        private Integer[] imagesize;
        private Integer[] fingerpos;

        /**
         * Returns fingerpos[0]; for fingerpos [120, 340] this is 120 and getFingerY gives 340,
         * while [120] alone makes both return -1 because the length check needs two entries.
         */
        public Integer getFingerX() {
            if (fingerpos != null && fingerpos.length >= 2) {
                return fingerpos[0];
            }
            return -1;
        }

        public Integer getFingerY() {
            if (fingerpos != null && fingerpos.length >= 2) {
                return fingerpos[1];
            }
            return -1;
        }

        public Integer getImageX() {
            if (imagesize != null && imagesize.length >= 2) {
                return imagesize[0];
            }
            return -1;
        }

        public Integer getImageY() {
            if (imagesize != null && imagesize.length >= 2) {
                return imagesize[1];
            }
            return -1;
        }
    }

    public List<CartoonResultInfo> getResults() {
        return results;
    }

    public Integer getUploadtime() {
        return uploadtime;
    }

    public Integer getSearchtime() {
        return searchtime;
    }

    public Integer getScore() {
        return score;
    }

    public String getResult() {
        return result;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setResults(List<CartoonResultInfo> results) {
        this.results = results;
    }

    public void setUploadtime(Integer uploadtime) {
        this.uploadtime = uploadtime;
    }

    public void setSearchtime(Integer searchtime) {
        this.searchtime = searchtime;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    @Override
    public String toString() {
        return "CartoonResult{" +
                "uploadtime=" + uploadtime +
                ", searchtime=" + searchtime +
                ", results=" + results +
                ", score=" + score +
                ", result='" + result + '\'' +
                ", errmsg='" + errmsg + '\'' +
                '}';
    }
}
