// Stand-in for the Ximalaya open SDK's Category (com.ximalaya.ting.android.opensdk): the Ximalaya content server cannot be had here.
package com.ximalaya.ting.android.opensdk.model.category;

/**
 * A content category, such as 儿童.
 */
public class Category {

    private final long id;
    private final String categoryName;

    public Category(long id, String categoryName) {
        this.id = id;
        this.categoryName = categoryName;
    }

    public long getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    @Override
    public String toString() {
        return "Category{" + id + ", " + categoryName + "}";
    }
}
