/*
 * Main screen fragment hosting a ViewPager of tab pages above a row of five TabViews. onCreateView
 * inflates and binds the views, and onViewCreated then runs init. init registers the fragment and
 * its message listener on the engine's event bus, sets up the tabs in TabManager (which supplies
 * the page fragments) and attaches a click listener to each TabView. Swiping and tab clicks both
 * end in selectTab, which highlights the tab at the page's position and clears the rest. onResume
 * asks AppUpdater about updates to toggle the update marker, and onDestroyView undoes the binding
 * and bus registrations.
 */
package com.lannezo.robot.phone.ui.mainpage.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.phone.business.data.push.PushMsgExtras;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AppUpdater;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.MainActivity;
import com.lannezo.robot.phone.ui.im.MsgListFragment;
import com.lannezo.robot.phone.ui.mainpage.main.base.GotoDispatcher;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatFragment;
import com.lannezo.robot.phone.ui.mainpage.main.base.TabManager;
import com.lannezo.robot.phone.ui.mainpage.main.readreport.ReadReportFragment;
import com.lannezo.robot.phone.ui.mainpage.main.view.TabView;
import com.lannezo.robot.phone.ui.mine.first.MineCallback;
import com.lannezo.robot.sdk.stats.StatisticsManager;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BasicFragment extends StatFragment implements ViewPager.OnPageChangeListener {

    @Bind(R.id.vp)
    ViewPager vp;
    @Bind(R.id.option_1)
    TabView option1;
    @Bind(R.id.option_2)
    TabView option2;
    @Bind(R.id.option_3)
    TabView option3;
    @Bind(R.id.option_4)
    TabView option4;
    @Bind(R.id.option_5)
    TabView option5;
    @Bind(R.id.app_container)
    View app_container;
    @Bind(R.id.ta_need_update)
    public View ta_need_update;


    /**
     * Built lazily by getTabViews in option1 to option5 order, so list index i is both tab i and
     * page i.
     */
    private List<TabView> tabViews;


    private void selectTab(int position) {
        // GotoDispatcher is told first, then each TabView is selected or unselected by comparing
        // its list index with position.
        GotoDispatcher.getInstance().setSelectedTab(position);
        for (int i = 0; i < getTabViews().size(); i++) {
            if (position == i) {
                getTabViews().get(i).select();
            } else {
                getTabViews().get(i).unselect();
            }
        }
    }


    private void init() {
        // Registered here and unregistered in onDestroyView, so bus events reach this fragment
        // only while its view exists.
        AppFacade.getEngine().getBus().register(this);
        AppFacade.getEngine().getBus().register(msgEventListener);
        // Tabs are set up in TabManager before initViewPager, whose adapter reads the page count
        // and the fragments from TabManager.
        TabManager.getInstance().initTabs(getTabViews());
        initViewPager();
        bindTabClicks();
    }

    private void initViewPager() {
        // ViewPager raises limits below 1 to 1, so one page on each side of the current one is
        // still kept.
        vp.setOffscreenPageLimit(0);
        vp.setAdapter(new MainPagerAdapter(getChildFragmentManager()));
        vp.addOnPageChangeListener(this);
        // setAdapter does not report the first page through onPageSelected, so tab 0 is
        // highlighted here directly.
        selectTab(0);
    }

    private void bindTabClicks() {
        for (int i = 0; i < getTabViews().size(); i++) {
            // Each listener keeps its list index and uses it as the page position.
            getTabViews().get(i).setOnClickListener(new TabClickListener(i));
        }
    }

    class MainPagerAdapter extends FragmentStatePagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // pages are never destroyed, so each tab keeps its fragment
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public int getCount() {
            // The page count comes from TabManager and may be lower than the five TabViews;
            // TabClickListener ignores tabs past it.
            return TabManager.getInstance().getTabCount();
        }

        @Override
        public Fragment getItem(int position) {
            // Page fragments come from TabManager for the hosting activity; dispatchActivityResult
            // fetches pages 0 and 2 from it the same way.
            return TabManager.getInstance().getFragment(getActivity(), position);
        }
    }

    class TabClickListener implements View.OnClickListener {
        private final int position;

        public TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Click time and user phone are sent with the tab's statistics event.
            String time = ToastUtil.formatTime(System.currentTimeMillis());
            String phoneNumber = AppFacade.getEngine().getUserPhone();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("ClickTime", time);
            map.put("PhoneNumber", phoneNumber);
            if (vp != null) {
                // Holds the page count: a tab at or beyond it neither logs nor switches, e.g. with
                // 4 pages a tap on option5 (position 4) does nothing.
                int currentIndex = vp.getAdapter().getCount();
                if (position < currentIndex) {
                    // Positions 0 to 3 each log a named event; position 4 switches page without
                    // logging.
                    switch (position) {
                        case 0:
                            StatisticsManager.getInstance().onEventWithMap(getActivity(), "report", map);
                            break;

                        case 1:
                            StatisticsManager.getInstance().onEventWithMap(getActivity(), "bookstore", map);
                            break;

                        case 2:
                            StatisticsManager.getInstance().onEventWithMap(getActivity(), "bookshelf", map);
                            break;

                        case 3:
                            StatisticsManager.getInstance().onEventWithMap(getActivity(), "my", map);
                            break;


                    }
                    // false skips the smooth-scroll animation; the page change then reaches
                    // onPageSelected, which updates the highlight.
                    vp.setCurrentItem(position, false);
                }
            }

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void addTabViews() {
        tabViews.add(option1);
        tabViews.add(option2);
        tabViews.add(option3);
        tabViews.add(option4);
        tabViews.add(option5);
    }

    public List<TabView> getTabViews() {
        if (tabViews == null) {
            // The option fields are set only by ButterKnife.bind, so the first call must come
            // after onCreateView, or the list would hold nulls.
            tabViews = new ArrayList<TabView>();
            addTabViews();
        }
        return tabViews;
    }


    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment fragment;
        // Request code 1001 goes to the page at position 2 as a MsgListFragment; every other code
        // goes to page 0 as a ReadReportFragment.
        if (requestCode == 1001) {
            fragment = TabManager.getInstance().getFragment(getActivity(), 2);
            ((MsgListFragment) fragment).onActivityResult(requestCode, resultCode, data);

        } else {
            fragment = TabManager.getInstance().getFragment(getActivity(), 0);
            ((ReadReportFragment) fragment).onActivityResult(requestCode, resultCode, data);
        }
        Logger.debug("shareDialog", " fragments   " + fragment);

    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_basic, container, false);
        ButterKnife.bind(this, root);
        // Each tab registers its selector drawable under the tab_icon attribute through
        // StatFragment's registerAttr.
        registerAttr(option1, "tab_icon", R.drawable.ic_report_selector);
        registerAttr(option2, "tab_icon", R.drawable.ic_store_selector);
        registerAttr(option3, "tab_icon", R.drawable.ic_msg_selector);
        registerAttr(option4, "tab_icon", R.drawable.ic_doodalisten_selector);
        registerAttr(option5, "tab_icon", R.drawable.ic_mine_selector);
        ((MainActivity) getActivity()).setContainer(app_container);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        AppFacade.getEngine().getBus().unregister(msgEventListener);
        AppFacade.getEngine().getBus().unregister(this);
    }

    /**
     * Separate bus subscriber for unread push messages, registered in init and unregistered in
     * onDestroyView together with the fragment.
     */
    MineCallback msgEventListener = new MineCallback() {
        @Subscribe
        public void hasMsgNotRead(final PushMsgExtras.PushMsgExtra msg) {
            // Handling is posted to the main thread through the engine; here it only logs the
            // message.
            AppFacade.getEngine().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("MsgEventInterface", "" + String.valueOf(msg));
                }
            });
        }

    };


    /**
     * Receives StatusEvent posts while init's bus registration of this fragment is active.
     */
    @Subscribe
    public void subscribe(StatusEvent event) {

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first Runnable shows the update marker and the second hides it; both check for null
        // because ButterKnife.unbind clears the field when the view is destroyed.
        AppUpdater.checkUpdateDefault(new Runnable() {
            @Override
            public void run() {
                if (ta_need_update != null) {
                    ta_need_update.setVisibility(View.VISIBLE);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (ta_need_update != null) {
                    ta_need_update.setVisibility(View.GONE);
                }
            }
        });
    }
}
