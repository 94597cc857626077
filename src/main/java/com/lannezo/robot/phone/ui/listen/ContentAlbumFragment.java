/*
 * Shows album or track search results in a paged list, with album/track tab switches, a back
 * button and a shortcut to the search screen. setupViews builds the adapter and a page listener.
 * Later pages and tab clicks both go through dispatchSearch, which uses the album-search API when
 * userId equals the global-search content code and the server search otherwise. Each callback
 * turns its reply into an AlbumBean list and passes it to showAlbums through loadAlbums, which
 * appends the page and toggles the no-content view. searchTab, searchKeyword and userId are the
 * shared state that later pages and tab switches reuse.
 */
package com.lannezo.robot.phone.ui.listen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.album.SearchStoryReault;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.biz.AlbumMangger;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.dialog.DialogHelper;
import com.lannezo.robot.phone.ui.mainpage.main.base.LazyLoadFragment;
import com.lannezo.robot.phone.ui.util.DrawableUtils;
import com.lannezo.robot.sdk.stats.StatisticsManager;
import com.lannezo.robot.phone.ui.cartoonbook.search.SearchCartoonActivity;
import com.lannezo.xmlylib.ContentCatalog;
import com.lannezo.xmlylib.callback.AlbumCallback;
import com.lannezo.xmlylib.bean.AlbumBean;
import com.lannezo.xmlylib.bean.MyAlbumList;
import com.lannezo.xmlylib.bean.TrackBean;

import com.lannezo.robot.phone.ui.util.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContentAlbumFragment extends LazyLoadFragment {

    @Bind(R.id.rv_base_item_list)
    RecyclerView rvBaseItemList;
    @Bind(R.id.title_bar_baselist)
    View title;
    @Bind(R.id.iv_titlebar_right_icon)
    ImageView ivTitlebarRightIcon;
    @Bind(R.id.tv_titlebar_title)
    TextView tvTitlebarTitle;
    @Bind(R.id.iv_titlebar_back)
    ImageView ivBack;
    @Bind(R.id.ll_search_doobalisten)
    LinearLayout layoutsearchType;
    @Bind(R.id.iv_search_doobalisten_album)
    ImageView ivsearchalbum;
    @Bind(R.id.iv_search_doobalisten_track)
    ImageView ivsearchtrack;
    @Bind(R.id.tv_search_doobalisten_album)
    TextView tvsearchalbum;
    @Bind(R.id.tv_search_doobalisten_track)
    TextView tvsearchtrack;
    @Bind(R.id.layout_no_content)
    View noContent;

    /**
     * Adapter wrapper around rvBaseItemList that owns paging, the header view and the current tab
     * and source. It is created in setupViews, so every method that touches it needs onCreateView
     * to have run first.
     */
    SearchAlbumsAdapter resultAdapter;
    /**
     * Name of the active SearchTab (album or track). It is null until a tab is clicked or
     * showAlbums receives one, and loadAlbums passes it back so later pages keep the same tab.
     */
    String searchTab;
    /**
     * String param read from the host activity in setupViews. It is used as the adapter source and
     * as the category id for the server search, and it is compared with the global-search code to
     * pick the API.
     */
    String userId;
    /**
     * Keyword of the last results shown; it is reused when the next page loads or when the tab is
     * switched.
     */
    String searchKeyword;

    /**
     * Left empty: results arrive only through showAlbums and loadAlbums and through the searches
     * this fragment dispatches itself.
     */
    @Override
    protected void loadData() {

    }

    /**
     * Appends a page for the current tab without clearing, by calling showAlbums with isTab false.
     */
    public void loadAlbums(String keyword, String userId, List<AlbumBean> albums) {
        showAlbums(keyword, userId, albums, false, searchTab);
    }

    /**
     * isTab true clears the existing items first so a new tab starts empty. The adapter source is
     * first set to this.userId and then, for a non-null list, to the userId argument.
     */
    public void showAlbums(String keyword, String userId, List<AlbumBean> albums, boolean isTab, String tab) {
        if (isTab) {
            resultAdapter.clearItems();
        }
        searchTab = tab;
        searchKeyword = keyword;
        resultAdapter.setSearchTab(searchTab);
        resultAdapter.setSource(this.userId);
        updateSearchTabStyle(tab);
        // A null list adds nothing. The views reflect what is already shown: with 0 items the
        // no-content view appears, otherwise the list stays. appendItems(null) is then passed on
        // to the adapter.
        if (albums == null) {
            if (resultAdapter.getAdapter().getItemCount() == 0) {// 如果没有数据了，显示无内容.
                noContent.setVisibility(View.VISIBLE);
                rvBaseItemList.setVisibility(View.GONE);
            } else {
                noContent.setVisibility(View.GONE);
                rvBaseItemList.setVisibility(View.VISIBLE);
            }
            resultAdapter.appendItems((List<AlbumBean>) null);
            return;
        } else if (albums.size() < 20) {
            resultAdapter.reload();
        }
        resultAdapter.setSource(userId);
        resultAdapter.appendPage(albums);
        // Visibility is decided after the append, so an empty first page shows the no-content view
        // while an empty later page keeps the list.
        if (resultAdapter.getAdapter().getItemCount() == 0) {// 如果没有数据了，显示无内容.
            noContent.setVisibility(View.VISIBLE);
            rvBaseItemList.setVisibility(View.GONE);
        } else {
            noContent.setVisibility(View.GONE);
            rvBaseItemList.setVisibility(View.VISIBLE);
        }

    }

    public String getSearchTab() {
        return searchTab;
    }

    /**
     * 返回
     */
    @OnClick({R.id.iv_titlebar_back})
    public void goBack(View view) {
        getActivity().finish();
    }

    /**
     * 进入搜索页面
     */
    @OnClick({R.id.iv_titlebar_right_icon})
    public void gotoSearch(View view) {
        // 打点：
        String clicktime = ToastUtil.formatTime(System.currentTimeMillis());
        // The event map carries the formatted click time and the user phone. The search screen
        // opens after the stats call.
        String userPhone = AppFacade.getEngine().getUserPhone();
        HashMap<String, String> extraInfo = new HashMap<>();
        extraInfo.put("ClickTime", clicktime);
        extraInfo.put("PhoneNumber", userPhone);
        StatisticsManager.getInstance().onEventWithMap(getActivity(),
                "bssearch", extraInfo);
        SearchCartoonActivity.start(getContext());

    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_base_item_list, container, false);
        // Binding must come before the visibility change and setupViews, because both use @Bind
        // fields.
        ButterKnife.bind(this, rootView);

        // Makes the album/track tab row visible inside the shared list layout.
        layoutsearchType.setVisibility(View.VISIBLE);

        setupViews();

        return rootView;
    }

    /**
     * Global-search path. The album API gets the keyword, the tab name as category, the offset and
     * the limit. A non-empty MyAlbumList goes to loadAlbums; any other reply shows a no-results
     * toast. Both callbacks hide the dialog, but getFail leaves the list untouched, unlike the
     * server path, which calls reload.
     */
    private void searchAlbums(final String keyword, final String category,
                              int offset, int limit) {
        AlbumMangger.getInstance().getSearchAlbums(keyword, category, offset,
                limit, new AlbumCallback() {
                    @Override
                    public void getOK(Object obj) {
                        if (obj != null && obj instanceof MyAlbumList) {
                            MyAlbumList list = (MyAlbumList) obj;
                            if (list.getAlbums() != null
                                    && !list.getAlbums().isEmpty()) {

                                loadAlbums(keyword, userId, list.getAlbums());
                            } else {
                                ToastUtil.show("未查询到结果");
                            }
                        } else {
                            ToastUtil.show("未查询到结果");
                        }
                        FragmentFactory.getRegistry().hideAlertDialogSafe();
                    }

                    @Override
                    public void getFail(int errcode, String msg) {
                        FragmentFactory.getRegistry().hideAlertDialogSafe();
                    }
                });
    }



    /**
     * The adapter tab and source are set before the request so that the reply is rendered for
     * them.
     */
    private void dispatchSearch(String keyword, String userId, String tab, int offset, int limit) {
        resultAdapter.setSearchTab(tab);
        resultAdapter.setSource(userId);

        // 全局搜索走专辑搜索接口，其他走服务端搜索
        if (TextUtils.equals(userId, String.valueOf(ContentCatalog.ContentType.globalsearch.code))) {
            // This API gets offset + 1 and a fixed limit of 20, ignoring limit. For example, a
            // page request at offset 20 sends 21, while the server path receives offset and limit
            // unchanged.
            searchAlbums(keyword, tab, offset + 1, 20);
        } else {
            searchAlbumsFromServer(keyword, userId, tab, offset, limit);
        }
    }

    /**
     * The adapter is built with whatever searchTab holds at that moment, which is null on first
     * creation.
     */
    private void setupViews() {
        this.userId = AndroidUtil.getStringParam1(getActivity());
        this.resultAdapter = new SearchAlbumsAdapter(getContext(), this.rvBaseItemList, new LinearLayoutManager(getContext()), searchTab);
        this.resultAdapter.addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.item_search_album_head, null, false));
        // The listener receives limit before offset. Offset 0 is skipped because setSearchType
        // requests the first page. Later pages reuse the stored keyword and userId, with the tab
        // that resultAdapter.init() returns.
        this.resultAdapter.setPageListener(new RecyclerViewWrapper.OnPageLoadListener() {

            @Override
            public void onPageLoad(int limit, int offset) {
                if (offset != 0) {

                    dispatchSearch(searchKeyword, userId, resultAdapter.init(), offset, limit);
                }
            }

        });

        // Tints both tab indicator images with the selected color; updateSearchTabStyle then
        // decides which one is visible.
        DrawableUtils.setDrawableColor(ivsearchalbum,
                ResourceUtils.getColor(R.color.book_tags));
        DrawableUtils.setDrawableColor(ivsearchtrack,
                ResourceUtils.getColor(R.color.book_tags));
    }

    /**
     * Tab click: hides the keyboard and clears the items so the new tab starts empty. It then
     * records and restyles the tab, shows the progress dialog and requests the first page (offset
     * 0, limit 20). The search callbacks hide the dialog. An id other than the two listed leaves
     * searchTab unchanged.
     */
    @OnClick({R.id.search_doobalisten_album, R.id.search_doobalisten_track})
    public void setSearchType(View v) {
        FragmentFactory.getRegistry();
        DialogHelper.setSoftInputVisible(false, v);
        resultAdapter.clearItems();
        switch (v.getId()) {
            case R.id.search_doobalisten_album:
                searchTab = AlbumMangger.SearchTab.album.name();
                updateSearchTabStyle(searchTab);

                break;
            case R.id.search_doobalisten_track:
                searchTab = AlbumMangger.SearchTab.track.name();
                updateSearchTabStyle(searchTab);
                break;
        }

        FragmentFactory.getRegistry().showProgressBarSafe(getContext());
        dispatchSearch(searchKeyword, userId, searchTab, 0, 20);

    }

    /**
     * Track search: each story becomes an AlbumBean holding one TrackBean with name, url and
     * duration and no album fields. For example, 3 stories give 3 single-track albums.
     */
    private void loadTrackResults(Response<SearchStoryReault> response, String keyword) {
        List<SearchStoryReault.Recommend> storys = response.result.storys;
        ArrayList<AlbumBean> albums = new ArrayList<>();
        for (SearchStoryReault.Recommend story : storys) {
            AlbumBean album = new AlbumBean();
            album.tracks = new ArrayList<>();
            TrackBean track = new TrackBean();
            track.setName(story.name);
            track.setUrl(story.url);
            track.setDuration(story.duration);
            album.tracks.add(track);
            albums.add(album);
        }
        loadAlbums(keyword, userId, albums);
    }

    /**
     * Album search: each story maps to album id, title, description, icon and total count, with
     * the provider fixed at 0.
     */
    private void loadAlbumResults(Response<SearchStoryReault> response, String keyword) {
        List<SearchStoryReault.Recommend> storys = response.result.storys;
        ArrayList<AlbumBean> albums = new ArrayList<>();
        for (SearchStoryReault.Recommend story : storys) {
            AlbumBean album = new AlbumBean();
            album.setAlbumID(story.albumid);
            album.setAlbumTitle(story.name);
            album.setAlbumDesc(story.desc);
            album.setIcon(story.image);
            album.setTotalSum(story.sum);
            album.setProvider(0);
            albums.add(album);
        }
        loadAlbums(keyword, userId, albums);
    }

    /**
     * Highlights track when type equals the track tab name; any other value highlights album. type
     * must be non-null because equals is called on it. One indicator is shown while the other
     * becomes INVISIBLE, which keeps its space, and the two text colors swap.
     */
    private void updateSearchTabStyle(String type) {

        if (type.equals(AlbumMangger.SearchTab.track.name())) {
            ivsearchalbum.setVisibility(View.INVISIBLE);
            ivsearchtrack.setVisibility(View.VISIBLE);
            tvsearchtrack.setTextColor(ResourceUtils.getColor(R.color.book_tags));
            tvsearchalbum.setTextColor(ResourceUtils.getColor(R.color.support_classify_color));
        } else {
            ivsearchalbum.setVisibility(View.VISIBLE);
            ivsearchtrack.setVisibility(View.INVISIBLE);
            tvsearchtrack.setTextColor(ResourceUtils.getColor(R.color.support_classify_color));
            tvsearchalbum.setTextColor(ResourceUtils.getColor(R.color.book_tags));
        }
    }

    /**
     * categoryId receives userId and category receives the tab name; pageNo is the adapter offset
     * as given. The tab decides how stories are converted. A failed reply, a null result or a task
     * failure calls reload and adds no items, and every outcome hides the dialog.
     */
    private void searchAlbumsFromServer(final String keyword, String categoryId, final String category, int pageNo, int limit) {
        AlbumMangger.getInstance().SearchAlbumFromServer(categoryId, category, keyword, pageNo, limit, new AppFacade.SimpleTaskListener() {

            public void onResult(String key, Response<SearchStoryReault> o) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                if (o.isSuccess() && o.result != null) {

                    if (TextUtils.equals(category, AlbumMangger.SearchTab.album.name()))
                        loadAlbumResults(o, keyword);
                    else
                        loadTrackResults(o, keyword);

                } else {
                    resultAdapter.reload();
                }
            }

            @Override
            public void taskFail(String key, int errCode, Object errInfo) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                resultAdapter.reload();
            }

            @Override
            public void taskOk(String key, Object o) {
                // taskOk casts to a raw Response and delegates, so both delivery paths end in
                // onResult.
                onResult(key, (Response) o);
            }
        });
    }

    /**
     * Unbinds the views and then resets the adapter footer. The adapter object is replaced only
     * when setupViews runs again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        resultAdapter.initFooter();
    }

}
