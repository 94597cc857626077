/*
 * Singleton holding the ordered list of bottom tabs for the main page. initTabs clears the list
 * and builds five items, each pairing a fixed fragment class, title and icon with the caller's
 * TabView at the same index. refreshTabs then pushes each item's title and icon into its view.
 * getFragment creates the fragment for a position, or a ColorFragment home fragment when the
 * position is past the end of the list.
 */
package com.lannezo.robot.phone.ui.mainpage.main.base;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.ui.cartoonbook.CartoonRecommendListFragment;
import com.lannezo.robot.phone.ui.common.ColorFragment;
import com.lannezo.robot.phone.ui.im.MsgListFragment;
import com.lannezo.robot.phone.ui.listen.DoobaListenContentFragment;
import com.lannezo.robot.phone.ui.mainpage.main.readreport.ReadReportFragment;
import com.lannezo.robot.phone.ui.mainpage.main.view.TabView;
import com.lannezo.robot.phone.ui.mine.first.MineFragment;
import com.lannezo.robot.phone.ui.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class TabManager {
    private List<TabItem> tabs;
    private static TabManager instance;

    private TabManager() {
    }

    /**
     * Passes null arguments, so this fragment gets no "position" value.
     */
    public static Fragment createHomeFragment(Context context) {
        Fragment fragment = Fragment.instantiate(context, TabManager.getClassName(ColorFragment.class), null);
        return fragment;
    }

    public static TabManager getInstance() {
        if (instance == null) {
            instance = new TabManager();
        }
        return instance;
    }

    public static String getClassName(Class clz) {
        return clz.getName();
    }

    /**
     * Only the upper bound is checked: a position at or past the tab count gets the home fragment,
     * and a negative position reaches List.get, which throws.
     */
    public Fragment getFragment(Context context, int position) {
        if (position < getTabs().size()) {
            return getTabs().get(position).createFragment(context);
        }
        return createHomeFragment(context);
    }

    /**
     * Goes through the Builder, so its defaults and position check apply here too.
     */
    public TabItem createItem(int position, String className, String title, int iconRes, TabView tabIcon) {
        return new TabItem.Builder()
            .setPosition(position)
            .setClassName(className)
            .setTabView(tabIcon)
            .setIconRes(iconRes)
            .setTitle(title)
            .build();
    }

    public void addItem(int position, TabView tabIcon, String className, String title, int iconRes) {
        TabItem item = createItem(position, className, title, iconRes, tabIcon);
        // Inserts at the index rather than appending. List.add requires position <= size, so after
        // a clear the items have to be added in ascending order starting at 0.
        getTabs().add(position, item);
    }

    /**
     * options must hold at least five TabViews, and any extra are ignored. With fewer, the
     * IndexOutOfBoundsException from options.get becomes an IllegalArgumentException, and the tabs
     * added before the failure stay in the list.
     */
    public void initTabs(List<TabView> options) {
        getTabs().clear();
        try {
            //init

            /* item0 */
            addItem(0, options.get(0), TabManager.getClassName(ReadReportFragment.class)
                  , ResourceUtils.getString(R.string.report_option),
                R.drawable.ic_report_selector);

            /* item1 */
            addItem(1, options.get(1), TabManager.getClassName(CartoonRecommendListFragment.class),
                ResourceUtils.getString(R.string.support_book),
                R.drawable.ic_store_selector);

            /* item2 */
            addItem(2, options.get(2), TabManager.getClassName(MsgListFragment.class),
                "消息",
                R.drawable.ic_msg_selector);

            /* item3 */
            addItem(3, options.get(3), TabManager.getClassName(DoobaListenContentFragment.class),
                ResourceUtils.getString(R.string.doobalisten_option),
                R.drawable.ic_doodalisten_selector);

            /* item4 */
            addItem(4, options.get(4), TabManager.getClassName(MineFragment.class),
                ResourceUtils.getString(R.string.mine_option),
                R.drawable.ic_mine_selector);
        } catch (IndexOutOfBoundsException e) {
            throw new IllegalArgumentException("传入的Options与添加的Tab数量不一致");
        }

        // Runs only after all five items are in place, so every TabView shows its title and icon
        // together.
        refreshTabs();
    }

    /**
     * Created on first access, so every caller sees the same list even before initTabs.
     */
    public List<TabItem> getTabs() {
        if (tabs == null) {
            tabs = new ArrayList<>();
        }
        return tabs;
    }

    public int getTabCount() {
        return getTabs().size();
    }

    /**
     * Items without a TabView are skipped inside applyToTab.
     */
    public void refreshTabs() {
        for (int i = 0; i < getTabs().size(); i++) {
            getTabs().get(i).applyToTab();
        }
    }
}
