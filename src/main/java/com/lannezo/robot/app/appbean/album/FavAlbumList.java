/*
 * A Result listing albums, either the favourites or those of one category.
 */
package com.lannezo.robot.app.appbean.album;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

/**
 * 专辑列表(收藏的专辑或分类下的专辑)
 */
public class FavAlbumList extends Result {

    public List<Recommend> albums;

    /**
     * Serializable album entry with id, name, image, description, story count, source, update time
     * and collected flag; it shares its name, not its fields, with CollectionAction.Recommend.
     */
    public static class Recommend implements Serializable {
        public String albumid;
        public String name;
        public String image;
        public String desc;//简介
        public int sum;//声音总数
        public int type;//0=>服务器专辑,1=>喜马拉雅专辑
        public long updatetime;//专辑内容更新时间
        public boolean iscollected;
    }
}
