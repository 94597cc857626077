/*
 * Request that uploads a self-made book photographed page by page. Besides the book's metadata,
 * status and file link, it keeps crop details for the cover, the back cover and every inner page.
 * Because android.graphics.RectF is not Serializable, each crop box is copied into a CropRect,
 * whose four floats survive serialization with the rest of the request.
 */
package com.lannezo.robot.app.appbean.cartoon;

import android.graphics.RectF;

import com.lannezo.robot.app.appbean.base.BaseActionData;

import java.io.Serializable;
import java.util.List;

/**
 * 上传自制绘本(拍图自制)
 */
public class ETCBAction extends BaseActionData {

    public String name;//绘本名称
    public String isbn;
    public String author;
    public String briefintro;//简介
    public String tags;//标签,逗号分隔
    public String image;//封面
    public String link;//绘本文件(etcb)地址
    public int status;//绘本状态
    public String doubanCover;//豆瓣封面
    public CropImageInfo tempCover;//封面裁剪信息
    public CropImageInfo tempBackCover;//封底裁剪信息
    /**
     * Holds one entry per inner page, alongside the separate cover and back-cover fields.
     */
    public List<CropImageInfo> images;//内页裁剪信息

    /**
     * 一张裁剪过的图片
     */
    public static class CropImageInfo implements Serializable {
        public String cropimage;//裁剪后的图片
        public String oldimage;//原图
        public float mAngle;//旋转角度
        public CropRect rectF;//裁剪框

        /**
         * A null rect leaves rectF null, so check it before using the box. cropimage, oldimage and
         * mAngle start as null, null and 0 and are filled in afterwards.
         */
        public CropImageInfo(RectF rectF) {
            if (rectF != null) {
                this.rectF = new CropRect(rectF);
            }
        }
    }

    /**
     * 裁剪框(RectF 不能序列化,这里保存它的四个边)
     */
    public static class CropRect implements Serializable {
        public float left;
        public float top;
        public float right;
        public float bottom;

        /**
         * Copies the four edges by value, so later changes to the source RectF do not alter the
         * saved box. A null argument would throw NullPointerException, which the CropImageInfo
         * constructor avoids by checking first.
         */
        public CropRect(RectF rectF) {
            this.left = rectF.left;
            this.top = rectF.top;
            this.right = rectF.right;
            this.bottom = rectF.bottom;
        }
    }
}
