/*
 * Recommended albums, each carrying its id, name, description, image and the id of its category,
 * all as text.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐专辑
 */
public class RecalAlbumResult extends Result {

    public List<Albums> albums;

    public static class Albums implements Serializable {
        public String albumid;
        public String name;
        public String desc;
        public String image;
        public String categoryid;
    }
}
