/*
 * apply passes the skin's resource id to TabView.setIcon, which sets it on the tab's ImageView.
 * Other views are ignored.
 */
package com.lannezo.robot.phone.ui.skin;

import android.view.View;

import com.lannezo.robot.phone.ui.mainpage.main.view.TabView;

import skin.loader.core.attr.SkinAttr;

/**
 * "tab_icon": the icon of a bottom TabView, set from the skin's drawable of that name.
 */
public class TabIconAttr extends SkinAttr {

    @Override
    public void apply(View view) {
        if (view instanceof TabView) {
            ((TabView) view).setIcon(getSkinResId());
        }
    }
}
