/*
 * Audio search result: a list of audios, plus the Status codes used by SearchAudioAction.status.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

/**
 * 查询绘本音频的结果
 */
public class SearchAudioResult extends Result {

    public List<Audio> audiolist;

    public static class Audio implements Serializable {
        public String name;
        public String description;
        public String image;
        public String url;
        public int type;//1=>用户
        public int bookid;
        public int audioid;
        public int readtimes;
        public long updatetime;
    }

    /**
     * 音频状态
     */
    public enum Status {
        /**
         * Codes start at 1 and so differ from ordinal(): DRAFT has ordinal 1 but getType() 2; put
         * getType() in status.
         */
        SUBSCRIBE(1), DRAFT(2), DIY(3);

        private int type;

        Status(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
