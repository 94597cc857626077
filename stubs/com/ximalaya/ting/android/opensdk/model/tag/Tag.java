// Stand-in for the Ximalaya open SDK's Tag (com.ximalaya.ting.android.opensdk): the Ximalaya content server cannot be had here.
package com.ximalaya.ting.android.opensdk.model.tag;

/**
 * A tag that albums of a category carry, such as 睡前故事.
 */
public class Tag {

    private final String tagName;

    public Tag(String tagName) {
        this.tagName = tagName;
    }

    public String getTagName() {
        return tagName;
    }

    @Override
    public String toString() {
        return tagName;
    }
}
