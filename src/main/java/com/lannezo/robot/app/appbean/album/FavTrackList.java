/*
 * Album track-list response with the album's cover, its collected flag and its update time, plus
 * the TrackBean list; refresh() rewrites each track's position to match the list order.
 */
package com.lannezo.robot.app.appbean.album;

import com.lannezo.robot.app.appbean.base.Result;
import com.lannezo.xmlylib.bean.TrackBean;

import java.util.List;

/**
 * 专辑的声音列表
 */
public class FavTrackList extends Result {

    public String image;//专辑封面
    public boolean iscollected;//专辑是否已收藏
    public long updatetime;//专辑内容更新时间
    public List<TrackBean> storys;

    /**
     * 按列表中的顺序重新记录每个声音的位置
     */
    public void refresh() {
        if (storys == null) {
            return;
        }
        for (int i = 0; i < storys.size(); i++) {
            // Positions are zero-based, so the third track gets pos 2. Call this again after any
            // reorder to renumber the tracks.
            storys.get(i).setPos(i);
        }
    }
}
