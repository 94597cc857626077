/*
 * Hosts the listen search: a text box above a container that swaps between a history and hot-word
 * list fragment and a result fragment. resultShown tracks which fragment fills the container.
 * Emptying the text or tapping the clear icon brings the list back. Enter or search either creates
 * a result fragment or reruns the search in the one already shown. When opened with SearchArgs,
 * its keyword is searched at once and a notice dialog appears. Search history is loaded on start
 * and saved on destroy under a key built from the intent string param.
 */
package com.lannezo.robot.phone.ui.listen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.cartoonbook.search.SearchHistory;
import com.lannezo.robot.phone.ui.cartoonbook.search.XEditText;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.dialog.DialogHelper;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.lannezo.robot.sdk.stats.StatisticsManager;
import com.lannezo.util.Logger;

import java.io.Serializable;
import java.util.HashMap;

public class SearchAlbumActivity extends StatActivity {

    private static final String TAG = SearchAlbumActivity.class.getSimpleName();
    @Bind(R.id.et_cartoon_search)
    XEditText etCartoonSearch;
    @Bind(R.id.ll_layout)
    View Layout;
    @Bind(R.id.iv_titlebar_back)
    View back;
    @Bind(R.id.tv_titlebar_right_text)
    TextView cancle;
    /**
     * Set only when the activity is started with startWithArgs; otherwise it is null, and the
     * categoryId passed to results is null too.
     */
    SearchArgs searchArgs;
    /**
     * Intent string param: the category for startWithArgs and the keyword for startWithKeyword. It
     * is used only to build the history key.
     */
    String userId;
    /**
     * True while the result fragment fills the container; it decides whether showResultOrList
     * reuses that fragment or creates a new one.
     */
    private boolean resultShown;


    /**
     * Stores the args as the serializable param and the category as the string param, so initViews
     * can read both.
     */
    public static void startWithArgs(Context context, SearchArgs searchArgs) {
        Logger.debug(TAG, "startAction" + context);
        Intent intent = new Intent(context, SearchAlbumActivity.class);
        AndroidUtil.putSerializableParam1(intent, searchArgs);
        AndroidUtil.putStringParam1(intent, searchArgs.category);
        context.startActivity(intent);
    }

    /**
     * Only the string param is set, so searchArgs stays null and no search runs on its own.
     */
    public static void startWithKeyword(Context context, String keyword) {
        Intent intent = new Intent(context, SearchAlbumActivity.class);
        AndroidUtil.putStringParam1(intent, keyword);
        context.startActivity(intent);
    }

    private void showFragment(Fragment fragment) {
        // commitAllowingStateLoss lets the swap go through even after state is saved. The commit
        // is still asynchronous, which is why initViews runs pending transactions right after.
        getSupportFragmentManager().beginTransaction().replace(R.id.ft_search_albums, fragment).commitAllowingStateLoss();
    }

    private void initViews() {
        back.setVisibility(View.GONE);
        userId = AndroidUtil.getStringParam1(this);
        searchArgs = (SearchArgs) (AndroidUtil.getSerializableParam1(this));
        cancle.setText("取消");
        // the history and the hot words come first; a search replaces them
        showResultOrList(false, null);
        // Puts the list fragment in the container now, because showResultOrList(true) below looks
        // it up with findFragmentById and casts it in order to call clearViews.
        getSupportFragmentManager().executePendingTransactions();

        SearchHistory.getInstance().loadHistory("SearchHistoryManager_search_listen_history" + userId);
        etCartoonSearch.setHint(" 请输入您要搜索的内容");
        etCartoonSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the text resets resultShown, so the next search builds a fresh result
                // fragment instead of reusing the old one.
                if (s.length() == 0) {
                    resultShown = false;
                    showFragment(SearchAlbumFragment.newInstance());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Shows the list and then clears the text. setText("") also fires onTextChanged with
        // length 0, which replaces the list fragment once more.
        etCartoonSearch.setDrawableRightListener(new XEditText.RightClickListener() {
            @Override
            public void onRightClick(View view) {
                showResultOrList(false, null);
                etCartoonSearch.setText("");
            }
        });

        etCartoonSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only a key-down Enter starts a search. false is returned so the key event still
                // reaches the editor's own handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    search(etCartoonSearch.getText().toString());
                }
                Logger.debug(TAG, "onKey: ");
                return false;
            }
        });

        // Opening with args runs the first search at once and shows the notice dialog.
        if (searchArgs != null) {
            showResultOrList(true, searchArgs.keyword);
            FragmentFactory.getRegistry().showConfirmDialog(this, "提示", "确定", "您所扫描的绘本现在还在后台制作期，您可以推送此绘本相关内容", null);
        }
    }

    /**
     * The text is set first, so an empty key clears the box and the watcher restores the list. The
     * stats event is sent on every call, but SearchKey is added and results shown only for a
     * non-empty key.
     */
    public void search(String key) {
        etCartoonSearch.setText(key);
        FragmentFactory.getRegistry();
        DialogHelper.setSoftInputVisible(false, Layout);
        // 打点：
        String clicktime = ToastUtil.formatTime(System.currentTimeMillis());
        String userPhone = AppFacade.getEngine().getUserPhone();
        HashMap<String, String> extraInfo = new HashMap<>();
        extraInfo.put("ClickTime", clicktime);
        extraInfo.put("PhoneNumber", userPhone);
        if (!TextUtils.isEmpty(key)) {
            showResultOrList(true, key);
            extraInfo.put("SearchKey", key);
        }
        StatisticsManager.getInstance().onEventWithMap(this,
                "search", extraInfo);
    }

    public void setClearButtonVisible(boolean visiable) {
        etCartoonSearch.setDrawableRightVisible(visiable);
    }

    /**
     * If results are already shown, the existing result fragment reruns the search with the
     * keyword and the args categoryId, with no transaction. Otherwise the current fragment is cast
     * to SearchAlbumFragment and its views cleared, and a new result fragment replaces it.
     */
    public void showResultOrList(boolean showResult, String keyword) {
        Fragment fragment;
        if (showResult) {
            if (resultShown) {
                SearchAlbumlResultFragment f = (SearchAlbumlResultFragment) getSupportFragmentManager().findFragmentById(R.id.ft_search_albums);
                if (f != null) {
                    f.search(keyword, searchArgs != null ? searchArgs.categoryId : null);
                }
                return;
            }
            resultShown = true;
            ((SearchAlbumFragment) getSupportFragmentManager().findFragmentById(R.id.ft_search_albums)).clearViews();
            fragment = SearchAlbumlResultFragment.newInstance(keyword, searchArgs != null ? searchArgs.categoryId : null);
        } else {
            resultShown = false;
            fragment = SearchAlbumFragment.newInstance();
        }
        showFragment(fragment);
    }

    @OnClick({R.id.tv_titlebar_right_text})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_titlebar_right_text:
                finish();
                break;
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_albums);
        // Binding must come before initViews, which uses the bound views.
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the history that initViews loaded under the key built from userId.
        SearchHistory.getInstance().saveHistory();
    }

    /**
     * Serializable so it can travel as an intent extra. keyword starts the search, category
     * becomes the string param and categoryId goes to the result fragment.
     */
    public static class SearchArgs implements Serializable {
        public String keyword;
        public String category;
        public String categoryId;

        public SearchArgs(String keyword, String category, String categoryId) {
            this.keyword = keyword;
            this.category = category;
            this.categoryId = categoryId;
        }
    }
}
