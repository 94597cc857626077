/*
 * apply hands the skin's resource id to ListenTabItem.setIcon. On any other kind of view the
 * attribute does nothing.
 */
package com.lannezo.robot.phone.ui.skin;

import android.view.View;

import com.lannezo.robot.phone.ui.mine.view.ListenTabItem;

import skin.loader.core.attr.SkinAttr;

/**
 * "listen_icon": the icon of a ListenTabItem, set from the skin's drawable of that name.
 */
public class ListenIconAttr extends SkinAttr {

    @Override
    public void apply(View view) {
        if (view instanceof ListenTabItem) {
            ((ListenTabItem) view).setIcon(getSkinResId());
        }
    }
}
