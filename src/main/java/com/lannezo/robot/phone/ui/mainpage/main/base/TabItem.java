/*
 * Describes one bottom tab: its position, fragment class name, title, icon and optional TabView.
 * Builder checks the position and fills in defaults before creating an item. createFragment then
 * instantiates the fragment by class name with the position in its arguments. applyToTab pushes
 * the title and icon into the TabView.
 */
package com.lannezo.robot.phone.ui.mainpage.main.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.ui.common.ColorFragment;
import com.lannezo.robot.phone.ui.mainpage.main.view.TabView;

public class TabItem {
    /**
     * The -1 default is never kept in a built item, because build rejects a negative position.
     */
    private int position = -1;
    private String className;
    private String tabTitle;
    private int iconRes;
    private TabView tabView;

    private TabItem(int position, String className, String tabTitle, int iconRes, TabView tabView) {
        this.position = position;
        this.className = className;
        this.tabTitle = tabTitle;
        this.iconRes = iconRes;
        this.tabView = tabView;
    }

    /**
     * Falls back to TabManager's ColorFragment, created without arguments, when the class name is
     * empty or instantiation throws, for example when the class cannot be found or has no public
     * no-argument constructor.
     */
    public Fragment createFragment(Context context) {
        if (TextUtils.isEmpty(className)) {
            return TabManager.createHomeFragment(context);
        }
        try {
            Bundle args = new Bundle();
            // The fragment reads its tab index from the "position" argument.
            args.putInt("position", position);
            return Fragment.instantiate(context, className, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TabManager.createHomeFragment(context);
    }

    /**
     * Does nothing for items built without a TabView.
     */
    public void applyToTab() {
        if (tabView != null) {
            tabView.setTab(tabTitle);
            tabView.setIcon(iconRes);
        }
    }

    /**
     * Fields start at 0 or null, so position 0 is valid and an unset icon counts as missing.
     */
    public static class Builder {
        private int position;
        private String className;
        private String title;
        private int iconRes;
        private TabView tabView;

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setTabView(TabView tabView) {
            this.tabView = tabView;
            return this;
        }

        public Builder setClassName(String className) {
            this.className = className;
            return this;
        }

        /**
         * Only position is required. For example, a builder given just setPosition(2) yields a
         * ColorFragment tab titled 未知项 with the shelf icon, and a missing TabView only logs a
         * warning.
         */
        public TabItem build() {
            if (position < 0) {
                throw new IllegalArgumentException("必须设置Position");
            }
            if (TextUtils.isEmpty(className)) {
                className = ColorFragment.class.getName();
            }
            if (TextUtils.isEmpty(title)) {
                title = "未知项";
            }
            if (iconRes <= 0) {
                iconRes = R.drawable.ic_shelf_selector;
            }
            if (tabView == null) {
                HomeLogger.getInstance().log("构造的TabHost没有相对应的选择按钮");
            }

            return new TabItem(position, className, title, iconRes, tabView);
        }

        public Builder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
