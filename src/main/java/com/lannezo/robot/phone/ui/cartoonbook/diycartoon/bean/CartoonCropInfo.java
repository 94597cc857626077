/*
 * Plain Serializable record whose public fields the constructor sets and callers may change later;
 * because it is Serializable, Java serialization can carry it whole, for example as an Intent
 * extra.
 */
package com.lannezo.robot.phone.ui.cartoonbook.diycartoon.bean;

import java.io.Serializable;

/**
 * The page of a home-made book that the crop screen edits: the book's name, the picture's path
 * (replaced by the cropped file), whether it is a cover and which one, and the page's position.
 */
public class CartoonCropInfo implements Serializable {
    public String name;
    public String imagePath;
    public boolean cover;
    public boolean backCover;
    public int position;

    public CartoonCropInfo(String name, String imagePath, boolean cover, boolean backCover, int position) {
        this.name = name;
        this.imagePath = imagePath;
        this.cover = cover;
        this.backCover = backCover;
        this.position = position;
    }
}
