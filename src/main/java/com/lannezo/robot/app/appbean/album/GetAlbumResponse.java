/*
 * Response listing the album category settings on the device. Each Category entry is Serializable
 * and holds only its current class id.
 */
package com.lannezo.robot.app.appbean.album;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

/**
 * 设备上设置的专辑分类
 */
public class GetAlbumResponse extends Result {

    public List<Category> categorys;

    public static class Category implements Serializable {
        public String curclassid;//当前分类id
    }
}
