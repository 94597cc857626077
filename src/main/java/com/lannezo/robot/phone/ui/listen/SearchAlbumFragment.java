/*
 * Shows the search start page: stored keywords from SearchHistory, newest first, each with a
 * delete control, and for the global-search source a fixed set of hot tags. Views are bound in
 * onCreateView and filled half a second later by a task posted to the engine. That task checks the
 * view and activity first, so a late run does nothing. Tapping a keyword or a tag hands it to the
 * hosting SearchAlbumActivity's search, and clearViews empties both containers so they can be
 * filled again.
 */
package com.lannezo.robot.phone.ui.listen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.ui.cartoonbook.search.SearchHistory;
import com.lannezo.robot.phone.ui.cartoonbook.view.TagsContainerLayout;
import com.lannezo.xmlylib.ContentCatalog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchAlbumFragment extends Fragment {

    @Bind(R.id.lt_history)
    LinearLayout ltHistory;
    @Bind(R.id.tv_history)
    View tvHistory;
    @Bind(R.id.rl_hot_tag)
    TagsContainerLayout rlHotTag;
    @Bind(R.id.tv_hot_search)
    TextView hotSearch;
    @Bind(R.id.hot_question)
    RecyclerView hotQuestion;

    /**
     * Fixed hot-tag labels; getHotTagList wraps this array, so the tags appear as these entries in
     * this order.
     */
    String[] hotTags ={"婷婷唱古文","成语","西游记","唐诗","一千零一夜","Peppa pig","磨耳朵","神奇校车","寓言"};

    public SearchAlbumFragment() {
    }

    public static SearchAlbumFragment newInstance() {
        SearchAlbumFragment fragment = new SearchAlbumFragment();
        return fragment;
    }

    /**
     * Adds one inflated tag item per entry to rlHotTag without removing the children already
     * there, so calling it twice without clearViews shows every tag twice.
     */
    private void showHotTags(List<String> hotTags) {
        rlHotTag.setVisibility(View.VISIBLE);
        for (int i = 0; i < hotTags.size(); i++) {
            final String tag = hotTags.get(i);
            View  view = getActivity().getLayoutInflater().inflate(R.layout.item_search_cartoon_hot_tag,null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView textView = (TextView) view.findViewById(R.id.tv_hot_tag);
            textView.setText(tag);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getSearchActivity().search(tag);
                }
            });
            // Each item gets the id tv_hot_tag plus its index, so the items get distinct ids
            // within the container; for example, the third tag gets tv_hot_tag + 2.
            view.setId(R.id.tv_hot_tag + i);
            rlHotTag.addView(view, layoutParams);
        }

    }

    private void showHistory() {
        final List<String> list = SearchHistory.getInstance().getHistory();
        Logger.debug("SearchAlbumFragment", list.toString());
        // Empty history hides only the heading, and ltHistory keeps whatever visibility it already
        // has.
        if (AndroidUtil.isEmptyList(list)){
            tvHistory.setVisibility(View.GONE);
            Logger.debug("SearchAlbumFragment", "addHistory: is null");
        } else {
            tvHistory.setVisibility(View.VISIBLE);
            ltHistory.setVisibility(View.VISIBLE);
            // Walks the list from its end, so the last stored entry is shown first; for example,
            // history [a, b, c] is shown as c, b, a.
            for (int i = list.size()-1; i >= 0; i--) {
                final String keyword = list.get(i);
                final View historyItem = getActivity().getLayoutInflater().inflate(R.layout.item_search_cartoon_history,null);
                TextView textView = (TextView) historyItem.findViewById(R.id.tv_search_history);
                textView.setText(keyword);
                historyItem.findViewById(R.id.iv_search_history_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row and the stored keyword are removed together so the screen stays
                        // in step with SearchHistory.
                        ltHistory.removeView(historyItem);
                        SearchHistory.getInstance().removeHistory(keyword);
                        //最后一组历史被删除后，隐藏 ‘历史’
                        if (SearchHistory.getInstance().getHistory().isEmpty()){
                            tvHistory.setVisibility(View.GONE);
                        }
                    }
                });
                historyItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getSearchActivity().search(keyword);
                    }
                });
                ltHistory.addView(historyItem);
            }
        }

    }
    private List<String> getHotTagList(){
        List<String> arrayList = new ArrayList<>();
        // Arrays.asList gives a fixed-size list backed by hotTags, replacing the empty ArrayList
        // made just above.
        arrayList = Arrays.asList(hotTags);
        return arrayList;
    }
    private SearchAlbumActivity getSearchActivity() {
        // Callers assume the host is a SearchAlbumActivity; any other host makes this cast throw.
        return (SearchAlbumActivity) getActivity();
    }

    /**
     * Testing both bound fields makes this do nothing before binding or after unbind, when the
     * fields are null.
     */
    public void clearViews() {
        if (rlHotTag != null && ltHistory != null) {
            rlHotTag.removeAllViews();
            ltHistory.removeAllViews();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_search_cartoon, container, false);
        ButterKnife.bind(this, view);
        AppFacade.getEngine().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the view was destroyed or recreated during the delay, or the fragment was
                // detached, the stale task returns without touching any views.
                if (getView() != view || getActivity() == null) {
                    return;
                }
                showHistory();
                // Hot tags appear only when the activity's first string parameter equals the
                // global-search code written as text.
                if(TextUtils.equals(AndroidUtil.getStringParam1(getActivity()), ContentCatalog.ContentType.globalsearch.code+"")){
                    hotSearch.setVisibility(View.VISIBLE);
                    showHotTags(getHotTagList());
                }

                Logger.debug("SearchAlbumFragment", "run: addhistory");
            }
        },500L) ;
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, and clearViews relies on that to skip its work.
        ButterKnife.unbind(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The start page hides the activity's clear button, while the result fragment shows it
        // again in its own onResume.
        getSearchActivity().setClearButtonVisible(false);
    }
}
