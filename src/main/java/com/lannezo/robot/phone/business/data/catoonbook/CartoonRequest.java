/*
 * Write-only request body: it has setters but no getters, so its fields are read only by the Gson
 * serializer, which keeps just the @Expose fields.
 */
package com.lannezo.robot.phone.business.data.catoonbook;

import com.google.gson.annotations.Expose;

/**
 * Body of a picture-book search: either the page image or its features, an optional filter word,
 * and whether the search server should look for a pointing hand.
 */
public class CartoonRequest {
    /**
     * Values for setDetecthand; detecthand is an Integer rather than an int, so it can stay null
     * when never set.
     */
    public static final int DETECTHAND_OFF = 0;
    public static final int DETECTHAND_USE_HAND = 1;

    @Expose
    private String image;
    @Expose
    private String fea;
    @Expose
    private String filterword;
    @Expose
    private Integer detecthand;

    public void setImage(String image) {
        this.image = image;
    }

    public void setFea(String fea) {
        this.fea = fea;
    }

    public void setFilterword(String filterword) {
        this.filterword = filterword;
    }

    public void setDetecthand(Integer detecthand) {
        this.detecthand = detecthand;
    }
}
