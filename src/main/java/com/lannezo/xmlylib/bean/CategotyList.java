package com.lannezo.xmlylib.bean;

import java.util.List;

/**
 * The content categories (also read back from the JSON the engine keeps under getAlbumCategory).
 */
public class CategotyList {
    private List<CategotyBean> list;

    public List<CategotyBean> getList() {
        return list;
    }

    public void setList(List<CategotyBean> list) {
        this.list = list;
    }
}
