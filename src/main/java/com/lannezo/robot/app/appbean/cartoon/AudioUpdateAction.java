/*
 * Request that changes several audios of one book in one call. Each entry gives an audio id, a url
 * and the new status.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 修改绘本音频(发布草稿等)
 */
public class AudioUpdateAction extends BaseActionData {

    public int bookid;
    /**
     * Starts as an empty list, never null, so entries can be added straight away.
     */
    public List<Audio> audiolist = new ArrayList<>();

    /**
     * Audio is an inner, non-static class. Each instance needs an enclosing AudioUpdateAction and
     * is created as action.new Audio().
     */
    public class Audio implements Serializable {
        public int id;
        public String url;
        public int status;//见 SearchAudioResult.Status
    }
}
