/*
 * Hosts the cartoon search screen, where one container swaps between a start fragment (history and
 * hot questions) and a result fragment. Searches arrive through doSearch from the Enter key, the
 * title-bar button, history rows or question tags. doSearch logs a statistics event and, for
 * non-empty text, calls switchFragment, which either creates the result fragment or reuses the one
 * already shown. The isSearching flag records which fragment fills the container, and search
 * history is loaded in initViews and saved in onDestroy.
 */
package com.lannezo.robot.phone.ui.cartoonbook.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.dialog.DialogHelper;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.lannezo.robot.sdk.stats.StatisticsManager;

import java.util.HashMap;

public class SearchCartoonActivity extends StatActivity {

    @Bind(R.id.ll_layout)
    View Layout;
    @Bind(R.id.et_cartoon_search)
    XEditText etCartoonSearch;

    /**
     * True while the container holds the result fragment. switchFragment uses it to choose between
     * reusing that fragment and replacing the start page.
     */
    private boolean isSearching;

    /**
     * Shows the start fragment first, so a later switchFragment can cast the container's fragment
     * to SearchCartoonFragment.
     */
    private void initViews() {
        showFragment(SearchCartoonFragment.newInstance());
        SearchHistory.getInstance().loadHistory("SearchHistoryManager_search_cartoon_history");
        // The clear icon returns to a fresh start fragment, which also resets isSearching, and
        // then empties the text.
        etCartoonSearch.setDrawableRightListener(new XEditText.RightClickListener() {
            @Override
            public void onRightClick(View view) {
                switchFragment(false,null,SearchType.ByName.value);
                etCartoonSearch.setText("");;
            }

        });

        etCartoonSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter searches, so one press does not search twice.
                // Returning false lets the field still handle the key itself.
                if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
                    doSearch(etCartoonSearch.getText().toString(),SearchType.ByName.value);
                }
                Logger.debug("SearchCartoonActivity", "onKey: ");
                return false;
            }
        });
    }



    public static void start(Context context) {
        Intent starter = new Intent(context, SearchCartoonActivity.class);
        context.startActivity(starter);
    }

    private void showFragment(Fragment fragment) {
        // commitAllowingStateLoss lets the swap run even after state has been saved, but such a
        // change may not be restored.
        getSupportFragmentManager().beginTransaction().replace(
                R.id.ft_search_cartoon, fragment
        ).commitAllowingStateLoss();
    }

    /**
     * The stats event is sent on every call, and SearchKey is added only for non-empty text. Empty
     * text leaves the fragments as they are.
     */
    public void doSearch(String search,String type) {
        String time = ToastUtil.formatTime(System.currentTimeMillis());
        String phoneNumber = AppFacade.getEngine().getUserPhone();
        HashMap<String, String> hashMapValue = new HashMap<String, String>();
        hashMapValue.put("ClickTime", time);
        hashMapValue.put("PhoneNumber", phoneNumber);
        if (!TextUtils.isEmpty(search)) {
            switchFragment(true, search,type);
            hashMapValue.put("SearchKey", search);
        }
        StatisticsManager.getInstance().onEventWithMap(this, "search",hashMapValue);
    }

    public void setClearVisible(boolean visible){
        etCartoonSearch.setDrawableRightVisible(visible);
    }

    /**
     * With isResult false, a new start fragment is always shown. With isResult true and a result
     * fragment already shown, the search re-runs in place; otherwise the start page's views are
     * cleared and a new result fragment replaces it.
     */
    public void switchFragment(boolean isResult,String searchKey,String type) {
        Fragment fragment;
        if(isResult) {
            if(isSearching){
                SearchCartoonResultFragment resultFragment =
                        (SearchCartoonResultFragment) getSupportFragmentManager().findFragmentById(R.id.ft_search_cartoon);
                if(resultFragment != null){
                    resultFragment.search(searchKey,type);
                }
            }else {
                isSearching = true;
                // The cast relies on the start fragment being in the container whenever
                // isSearching is false.
                SearchCartoonFragment searchFragment =
                        (SearchCartoonFragment)getSupportFragmentManager().findFragmentById(R.id.ft_search_cartoon);
                searchFragment.clearViews();
                fragment = SearchCartoonResultFragment.newInstance(searchKey,type);
                showFragment(fragment);
            }

        }else {
            isSearching = false;
            fragment = SearchCartoonFragment.newInstance();
            showFragment(fragment);
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 50502 closes this screen when the launched activity returns, whatever
            // its result code.
            case 50502:{
                finish();
                break;
            }
        }
    }

    @OnClick({R.id.iv_titlebar_back, R.id.tv_titlebar_right_text})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_titlebar_back: {
                finish();
                break;
            }
            case R.id.tv_titlebar_right_text: {
                FragmentFactory.getRegistry().showProgressDialogOrBar(this, false);
                doSearch(etCartoonSearch.getText().toString(),SearchType.ByName.value);
                break;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_cartoon);
        // Views must be bound before initViews runs, because it uses etCartoonSearch.
        ButterKnife.bind(this);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves history changed during the session, such as entries deleted on the start page.
        SearchHistory.getInstance().saveHistory();
    }

    /**
     * value is the type string passed to the result fragment along with the search key.
     */
    public enum SearchType{
        ByTag("tag"),
        ByName("name");

        public
        String value;

        SearchType(String value){
            this.value = value;
        }
    }

}
