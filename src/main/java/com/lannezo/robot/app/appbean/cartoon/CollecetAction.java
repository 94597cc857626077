/*
 * Request shared by collecting a book and querying a series. The author field carries the series
 * id, not an author name.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 收藏绘本/查询系列绘本
 */
public class CollecetAction extends BaseActionData {

    public Integer bookid;
    public String author;//系列id
}
