/*
 * Builds the search start page: a two-column grid of hot questions whose header holds the search
 * history. onCreateView binds the grid, and 500 ms later, if the fragment still shows the same
 * view, addHistoryViews inflates the header and fills in history rows. initHotQuestions then
 * parses the questions from the engine's stored tags JSON and hands the header, questions and
 * footer to the adapter. History rows and question tags both call back into
 * SearchCartoonActivity.doSearch, by name and by tag respectively.
 */
package com.lannezo.robot.phone.ui.cartoonbook.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.cartoon.BookTagsResult;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.ui.cartoonbook.view.TagsContainerLayout;
import com.lannezo.robot.phone.ui.cartoonbook.view.widget.GridDividerDecoration;

import com.lannezo.robot.phone.ui.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchCartoonFragment extends Fragment {

    TagsContainerLayout tagsContainer;

    View historyTitle;

    LinearLayout historyContainer;

    public static SearchCartoonFragment newInstance() {
        return new SearchCartoonFragment();
    }

    @Bind(R.id.hot_question)
    RecyclerView hotQuestion;

    /**
     * The header view is kept in headView so initHotQuestions can attach it to the adapter. Rows
     * are added from the end of the history list backwards, so for [a, b, c] the container shows
     * c, b, a.
     */
    private void addHistoryViews() {
        headView = getActivity().getLayoutInflater().inflate(R.layout.item_search_cartoon_head, null);
        historyTitle = headView.findViewById(R.id.tv_history);
        historyContainer = (LinearLayout) headView.findViewById(R.id.lt_history);

        TextView title = (TextView) headView.findViewById(R.id.book_question_title);
        Drawable titleDrawable = ResourceUtils.getDrawable(R.drawable.book_question_title);
        titleDrawable.setBounds(0, 0, titleDrawable.getMinimumWidth(), titleDrawable.getMinimumHeight());
        title.setCompoundDrawables(titleDrawable,null,null,null);
        title.setCompoundDrawablePadding(10);

        historyTitle.setVisibility(View.VISIBLE);
        List<String> history = SearchHistory.getInstance().getHistory();
        // With an empty history the title, container and separator are hidden. The loop then adds
        // no rows, and the question grid is still built.
        if (AndroidUtil.isEmptyList(history)) {
            historyTitle.setVisibility(View.GONE);
            historyContainer.setVisibility(View.GONE);
            headView.findViewById(R.id.ques_seper).setVisibility(View.GONE);
            Logger.debug("SearchCartoonFragment", "addHistory: is null");
        }
        for (int i = history.size() - 1; i >= 0; i--) {
            final String searchText = history.get(i);
            final View item = getActivity().getLayoutInflater().inflate(R.layout.item_search_cartoon_history, null);
            ((TextView) item.findViewById(R.id.tv_search_history)).setText(searchText);
            // Deleting a row removes both the view and the stored entry. Once the store is empty
            // the title hides, while the container stays visible.
            item.findViewById(R.id.iv_search_history_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    historyContainer.removeView(item);
                    SearchHistory.getInstance().removeHistory(searchText);
                    if(SearchHistory.getInstance().getHistory().isEmpty()){
                        historyTitle.setVisibility(View.GONE);
                    }
                }
            });
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A history row searches by name with its stored text.
                    getSearchActivity().doSearch(searchText, SearchCartoonActivity.SearchType.ByName.value);
                }
            });
            historyContainer.addView(item);
        }
        initHotQuestions();
    }

    private void initHotQuestions() {
        // The grid has two columns, which is why the questions are padded below to an even count.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        hotQuestion.setLayoutManager(layoutManager);
        hotQuestion.setItemAnimator(new DefaultItemAnimator());
        hotQuestion.addItemDecoration(new GridDividerDecoration(getContext(),true));

        final List<BookTagsResult.QuestionsBean> questions = loadQuestions();
        List<BookTagsResult.QuestionsBean> showQuestions = new ArrayList<>();
        // Without questions the method returns before any adapter exists, so the header and its
        // history are not attached to the grid.
        if(questions == null || questions.isEmpty()){
            return;
        }
        // An odd count, for example 7, gets one empty bean appended to make 8, filling both cells
        // of the last row.
        if(questions.size() %2 != 0){
            questions.add(new BookTagsResult.QuestionsBean());//空白填充为偶数
        }
        final TagsAdapter adapter = new TagsAdapter(getContext(),hotQuestion,layoutManager);
        adapter.addHeaderView(headView);
        adapter.enableNoMoreData();
        View footerView = getActivity().getLayoutInflater().inflate(R.layout.item_common_list_footer_search_tags,null);
        // At most 10 questions show at first. For 14 questions, items 0 to 9 show, and a tap on
        // the footer's loading text passes all 14 to updateFooterItems. With 10 or fewer, the
        // footer gets no click listener.
        if(questions.size() <= 10){
            showQuestions.addAll(questions);
        }else{
            for(int i = 0;i<10;i++){
                showQuestions.add(questions.get(i));
            }
            footerView.findViewById(R.id.loading_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.updateFooterItems(questions,true);
                }
            });
        }
        adapter.replacePage(showQuestions);

        adapter.addFooterView(footerView);

    }

    private View headView;


    private SearchCartoonActivity getSearchActivity() {
        return (SearchCartoonActivity) getActivity();
    }

    /**
     * The activity calls this just before the result fragment replaces this one. It acts only when
     * both tagsContainer and historyContainer are set.
     */
    public void clearViews() {
        if (tagsContainer != null && historyContainer != null) {
            tagsContainer.removeAllViews();
            historyContainer.removeAllViews();
        }
    }

    /**
     * Returns null when the parse of the stored JSON gives null, otherwise the questions field,
     * which may itself be null.
     */
    public List<BookTagsResult.QuestionsBean> loadQuestions() {
        String json = AppFacade.getEngine().getMainBookTags();
        BookTagsResult questionsBeans = JsonHelper.fromJsonSafe(json, BookTagsResult.class);
        if (questionsBeans == null) {
            return null;
        }
        return questionsBeans.questions;
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_search_cartoon, container, false);
        ButterKnife.bind(this, rootView);
        // The header is built after a 500 ms delay on the engine. The check drops the run if the
        // fragment has lost its activity or its view was recreated in the meantime, since
        // addHistoryViews needs both the activity and the bound hotQuestion.
        AppFacade.getEngine().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getView() != rootView) {
                    return;
                }
                addHistoryViews();
                Logger.debug("SearchCartoonFragment", "run: addhistory");

            }
        }, 500L);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls hotQuestion, so any later use of it must come after a new onCreateView.
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The start page hides the search field's clear icon every time it resumes.
        getSearchActivity().setClearVisible(false);
    }

    /**
     * A grid adapter over question beans. The wrapper base handles the header, footer and pages,
     * while this subclass only creates and binds the item views.
     */
    class TagsAdapter extends RecyclerViewWrapper<BookTagsResult.QuestionsBean> {

        public TagsAdapter(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
            super(context, recyclerView, layoutManager);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
            final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            final View itemView = layoutInflater.inflate(R.layout.item_tags_questions_text, parent, false);
            return new TagViewHolder(itemView);
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder holder, final BookTagsResult.QuestionsBean item) {
            TagViewHolder viewHolder = (TagViewHolder) holder;
            viewHolder.tagText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tag searches with the bean's subtag and the tag type, while the text shown
                    // to the user is the question.
                    getSearchActivity().doSearch(item.subtag, SearchCartoonActivity.SearchType.ByTag.value);
                }
            });
            viewHolder.tagText.setText(item.question);
        }


        class TagViewHolder extends RecyclerView.ViewHolder {
            public TagViewHolder(View itemView) {
                super(itemView);
                tagText = ((TextView) itemView.findViewById(R.id.tv_book_tag));
            }

            TextView tagText;
        }

    }

}
