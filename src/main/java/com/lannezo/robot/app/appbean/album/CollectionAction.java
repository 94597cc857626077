/*
 * Request to add an album or some of its stories to favourites, with the album's category, source,
 * image and story count.
 */
package com.lannezo.robot.app.appbean.album;

import com.lannezo.robot.app.appbean.base.BaseActionData;

import java.io.Serializable;
import java.util.List;

/**
 * 收藏专辑/声音
 */
public class CollectionAction extends BaseActionData {

    public String categoryid;//分类id
    public String category;//分类
    public String id;//专辑id
    public String name;
    /**
     * Same source codes as FavAlbumList.Recommend.type.
     */
    public int type;//专辑来源:0服务器,1喜马拉雅
    public String image;
    public int sum;//声音总数
    public List<Recommend> storys;//收藏的声音

    /**
     * Story entry with only an id and a name; declaring this constructor leaves it without a
     * no-argument one.
     */
    public static class Recommend implements Serializable {
        public String id;//声音id
        public String name;

        public Recommend(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}
