/*
 * Runs a keyword search and hands the results to a child ContentAlbumFragment held in
 * ft_search_album_result. search records the keyword in SearchHistory, shows a progress bar and
 * resolves the tab. startSearch then picks the catalog search for the global-search source and the
 * server search for any other source. Each reply hides the progress and returns early if the view
 * was unbound. Otherwise it turns the data into AlbumBean lists for showAlbums, or, when there is
 * no data, shows a toast and an empty result.
 */
package com.lannezo.robot.phone.ui.listen;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.album.SearchStoryReault;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.biz.AlbumMangger;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.cartoonbook.search.SearchHistory;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.xmlylib.ContentCatalog;
import com.lannezo.xmlylib.bean.AlbumBean;
import com.lannezo.xmlylib.bean.MyAlbumList;
import com.lannezo.xmlylib.bean.TrackBean;
import com.lannezo.xmlylib.callback.AlbumCallback;

import java.util.ArrayList;
import java.util.List;

public class SearchAlbumlResultFragment extends Fragment {
    /**
     * Read from the activity in onCreateView, so it is null until then; it picks the search path
     * and is passed on to showAlbums.
     */
    String sourceType;

    @Bind(R.id.iv_search_cartoon_result)
    TextView ivSearchCartoonResult;
    private String keyword;
    private String searchTab;

    private ContentAlbumFragment getAlbumFragment() {
        return (ContentAlbumFragment) getChildFragmentManager().findFragmentById(R.id.ft_search_album_result);
    }

    public SearchAlbumlResultFragment() {
    }

    /**
     * Both values are kept in fields and searched once the view is created; a null keyword skips
     * that first search.
     */
    public static SearchAlbumlResultFragment newInstance(String keyword, String searchTab) {
        SearchAlbumlResultFragment fragment = new SearchAlbumlResultFragment();
        fragment.keyword = keyword;
        fragment.searchTab = searchTab;
        return fragment;
    }

    /**
     * Wraps each story in its own AlbumBean holding one track with its name, url and duration, so
     * three stories become three single-track albums.
     */
    private List<AlbumBean> buildTrackAlbums(Response<SearchStoryReault> recommendResponse) {
        List<SearchStoryReault.Recommend> albums = recommendResponse.result.storys;
        List<AlbumBean> albumBeans = new ArrayList<>();
        for (SearchStoryReault.Recommend album : albums) {
            AlbumBean albumBean = new AlbumBean();
            albumBean.tracks = new ArrayList<>();
            TrackBean bean = new TrackBean();
            bean.setName(album.name);
            bean.setUrl(album.url);
            bean.setDuration(album.duration);
            albumBean.tracks.add(bean);
            albumBeans.add(albumBean);
        }
        return albumBeans;
    }

    /**
     * index and num go to the manager unchanged, while searchAlbums adds one to its page.
     */
    private void searchFromServer(final String keyword, final String searchTab, int index, int num) {
        AlbumMangger.getInstance().SearchAlbumFromServer(sourceType, searchTab, keyword, index, num, new AppFacade.SimpleTaskListener() {
            public void onSearchSuccess(String tab, Response<SearchStoryReault> recommendResponse) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                // A reply that comes after the view is gone only ends the loading.
                if (ivSearchCartoonResult == null) return;
                // Only a successful reply with a result is shown; the album tab converts it with
                // buildAlbums and every other tab with buildTrackAlbums.
                if (recommendResponse.isSuccess() && recommendResponse.result != null) {
                    List<SearchStoryReault.Recommend> data = recommendResponse.result.storys;
                    if (TextUtils.equals(searchTab, AlbumMangger.SearchTab.album.name())) {
                        showResults(keyword, buildAlbums(recommendResponse), searchTab);
                    } else {
                        showResults(keyword, buildTrackAlbums(recommendResponse), searchTab);
                    }
                } else {
                    onNoResult(keyword, searchTab);
                }
            }


            @Override
            public void taskFail(String t, int code, Object error) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                // A failure hides the progress and shows the error, but leaves the child
                // fragment's current list as it is.
                ToastUtil.show("数据异常," + error);
            }

            @Override
            public void taskOk(String t, Object result) {
                // The result is cast to Response on the assumption that the manager delivers a
                // story response on this path.
                onSearchSuccess(t, (Response<SearchStoryReault>) result);
            }
        });
    }


    /**
     * showAlbums receives null both for null data and for an empty list, and the true flag is
     * passed on either path.
     */
    private void showResults(String keyword, List<AlbumBean> data, String tab) {
        if (data == null || data.isEmpty()) {
            getAlbumFragment().showAlbums(keyword, sourceType, null, true, tab);
        } else
            getAlbumFragment().showAlbums(keyword, sourceType, data, true, tab);

    }

    /**
     * Maps each story to an album with id, title, description, icon and total count, and sets
     * provider to 0 for every one.
     */
    private List<AlbumBean> buildAlbums(Response<SearchStoryReault> recommendResponse) {
        List<SearchStoryReault.Recommend> albums = recommendResponse.result.storys;

        List<AlbumBean> albumBeans = new ArrayList<>();
        for (SearchStoryReault.Recommend album : albums) {
            AlbumBean albumBean = new AlbumBean();
            albumBean.setAlbumID(album.albumid);
            albumBean.setAlbumTitle(album.name);
            albumBean.setAlbumDesc(album.desc);
            albumBean.setIcon(album.image);
            albumBean.setTotalSum(album.sum);
            albumBean.setProvider(0);
            albumBeans.add(albumBean);

        }
        return albumBeans;
    }

    private void searchAlbums(final String keyword, final String searchTab, int page, int size) {
        //搜索
        AlbumMangger.getInstance().getSearchAlbums(keyword, searchTab, page + 1, size, new AlbumCallback() {
            @Override
            public void getFail(int code, String msg) {
                // A failure only hides the progress; no message is shown and the list stays as it
                // was.
                FragmentFactory.getRegistry().hideAlertDialogSafe();
            }

            @Override
            public void getOK(Object data) {
                if (ivSearchCartoonResult == null) {
                    FragmentFactory.getRegistry().hideAlertDialogSafe();
                    return;
                }
                // Anything other than a MyAlbumList with a non-empty album list counts as no
                // result.
                if (data == null || !(data instanceof MyAlbumList) || ((MyAlbumList) data).getAlbums() == null || ((MyAlbumList) data).getAlbums().isEmpty()) {
                    onNoResult(keyword, searchTab);
                } else {
                    showResults(keyword, ((MyAlbumList) data).getAlbums(), searchTab);
                    FragmentFactory.getRegistry().hideAlertDialogSafe();
                }
            }
        });
    }

    private void startSearch(String keyword, String searchTab) {
        //全局搜索
        if (TextUtils.equals(sourceType, String.valueOf(ContentCatalog.ContentType.globalsearch.code))) {
            // Both paths start at the first page and ask for 20 items.
            searchAlbums(keyword, searchTab, 0, 20);
        } else {
            searchFromServer(keyword, searchTab, 0, 20);
        }
    }

    private void onNoResult(String keyword, String searchTab) {
        ToastUtil.show("未查询到结果");
        FragmentFactory.getRegistry().hideAlertDialogSafe();
        // Passing null makes showResults hand the child fragment an empty result.
        showResults(keyword, null, searchTab);
    }

    public void search(String keyword, String searchTab) {
        this.keyword = keyword;
        // The keyword is stored before the request goes out, so a search that finds nothing is
        // still kept in history.
        SearchHistory.getInstance().addHistory(keyword);
        // The progress shown here is hidden again by whichever callback answers.
        FragmentFactory.getRegistry().showProgressBarSafe(getContext());
        // An empty tab falls back first to the child fragment's current tab, then to the album
        // tab; for example, search("x", null) with no tab set in the child searches the album tab.
        if (TextUtils.isEmpty(searchTab)){
            searchTab = getAlbumFragment().getSearchTab();
        }
        if (TextUtils.isEmpty(searchTab))
            searchTab = AlbumMangger.SearchTab.album.name();
        startSearch(keyword, searchTab);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_album_result, container, false);
        ButterKnife.bind(this, view);
        // sourceType is read before the first search because startSearch and showResults both
        // depend on it.
        sourceType = AndroidUtil.getStringParam1(getActivity());
        if (keyword != null)
            search(keyword, searchTab);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets ivSearchCartoonResult to null, which the callbacks test so that replies
        // arriving after the view is gone do nothing more than end the loading.
        ButterKnife.unbind(this);
    }


    @Override
    @SuppressLint("LongLogTag")
    public void onResume() {
        super.onResume();
        Logger.debug("SearchResultFragment", "onResume: " + keyword);
        ((SearchAlbumActivity) getActivity()).setClearButtonVisible(true);
    }
}
