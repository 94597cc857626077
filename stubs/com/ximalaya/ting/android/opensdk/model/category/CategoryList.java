// Stand-in for the Ximalaya open SDK's CategoryList (com.ximalaya.ting.android.opensdk): the Ximalaya content server cannot be had here.
package com.ximalaya.ting.android.opensdk.model.category;

import java.util.List;

public class CategoryList {

    private final List<Category> categories;

    public CategoryList(List<Category> categories) {
        this.categories = categories;
    }

    public List<Category> getCategories() {
        return categories;
    }

    @Override
    public String toString() {
        return "CategoryList" + categories;
    }
}
