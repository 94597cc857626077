/*
 * Runs a picture-book search for a query and shows whether any books matched, using a status text,
 * a background image and a child list fragment of results. The query arrives through newInstance
 * or search, and onResume re-runs it whenever the fragment resumes with a query set. search
 * records the query in SearchHistory, shows a progress indicator and asks CartoonManager by tag or
 * by name, with one shared listener taking the reply. The listener either passes a copy of the
 * book list to showResult or falls into showNoResult, which also offers a dialog for making the
 * book in the DIY screen. Each reply hides the progress dialog; once the view is gone, that is all
 * it does.
 */
package com.lannezo.robot.phone.ui.cartoonbook.search;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.BookRecommendResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.core.AppFacade.SimpleTaskListener;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.dialog.DialogHelper;
import com.lannezo.robot.phone.ui.cartoonbook.BaseItemListFragment;
import com.lannezo.robot.phone.ui.cartoonbook.diycartoon.DIYCartoonActivity;

import com.lannezo.robot.phone.ui.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchCartoonResultFragment extends Fragment {


    @Bind(R.id.iv_search_cartoon_result)
    TextView ivSearchCartoonResult;

    /**
     * 搜索关键字
     */
    private String query;
    /**
     * Read by the switch in search, where only "tag" and "name" start a query.
     */
    private String searchType;

    /**
     * Sets the fields directly rather than through arguments, so the first onResume finds a query
     * and runs the search.
     */
    public static SearchCartoonResultFragment newInstance(String query, String type) {
        SearchCartoonResultFragment fragment = new SearchCartoonResultFragment();
        fragment.query = query;
        fragment.searchType = type;
        return fragment;
    }

    /**
     * Used for both query kinds; ivSearchCartoonResult is nulled by unbind in onDestroyView, so a
     * reply that arrives after the view is gone only dismisses the progress dialog.
     */
    SimpleTaskListener listener = new SimpleTaskListener() {
        @Override
        public void taskOk(String taskName, Object result) {
            if (ivSearchCartoonResult == null) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                return;
            }
            handleResponse(taskName, (Response) result);
        }

        @Override
        public void taskFail(String taskName, int statusCode, Object result) {
            if (ivSearchCartoonResult == null) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                return;
            }
            showNoResult();
        }

        // A reply counts as a hit only when it succeeded, has a result and a non-empty booklist; a
        // success with zero books goes to showNoResult, and hits are copied into a new list before
        // showing.
        public void handleResponse(String taskName, Response<BookRecommendResult> response) {
            if (response.isSuccess() && response.result != null && response.result.booklist.size() > 0) {
                ArrayList<BookRecommendResult.Recommend> bbu = new ArrayList<>();
                for (BookRecommendResult.Recommend b : response.result.booklist) {
                    bbu.add(b);
                }
                showResult(bbu);
                FragmentFactory.getRegistry().hideAlertDialogSafe();
            } else {
                showNoResult();
            }
        }
    };


    /**
     * Shows a toast, switches the text to the three-line not-found message and background, hides
     * the progress dialog, then calls showResult(null), which sets that text again, opens the
     * make-it-yourself dialog and passes null to the list.
     */
    @SuppressLint("NewApi")
    private void showNoResult() {
        ToastUtil.show("未查询到结果");
        // Either device check picks the first drawable and any other device gets the alternate
        // one; showResult and onCreateView make the same choice.
        ivSearchCartoonResult.setBackground(ResourceUtils.getDrawable((AppFacade.getEngine().isDooba1Device() || AppFacade.getEngine().isDooba2Device()) ? R.drawable.search_cartoon_no_result : R.drawable.search_cartoon_no_result_doreamon));
        ivSearchCartoonResult.setLines(3);
        ivSearchCartoonResult.setText(String.format("这本书%s还不会读呢，我们已将您的搜索结果记录，%s会努力支持更多绘本呦!", AppFacade.getEngine().getProductName(), AppFacade.getEngine().getProductName()));
        FragmentFactory.getRegistry().hideAlertDialogSafe();
        showResult(null);
    }

    private void searchByTag(String tag) {
        CartoonManager.getInstance().queryBookBySubTag(tag, listener);
    }

    private void searchByName(String name) {
        CartoonManager.getInstance(getContext()).queryBookByName(name, 0, Integer.MAX_VALUE, listener);
    }

    /**
     * Storing the query here lets a later onResume repeat it; addHistory drops an earlier copy of
     * the same text, so the query becomes the newest entry.
     */
    public void search(String query, String type) {
        this.query = query;
        this.searchType = type;
        SearchHistory.getInstance().addHistory(query);
        FragmentFactory.getRegistry().showProgressBarSafe(getContext());
        switch (type) {
            case "tag":
                searchByTag(query);
                break;
            case "name":
                searchByName(query);
                break;
        }
    }

    /**
     * A non-null list gets the two-line found text; null means nothing matched. Either way the
     * list, null included, is handed to the child fragment's updateBookList.
     */
    @SuppressLint("NewApi")
    private void showResult(List<BookRecommendResult.Recommend> bbu) {
        if (bbu != null) {
            ivSearchCartoonResult.setBackground(ResourceUtils.getDrawable((AppFacade.getEngine().isDooba1Device() || AppFacade.getEngine().isDooba2Device()) ? R.drawable.search_cartoon_result : R.drawable.search_cartoon_result_doreamon));
            ivSearchCartoonResult.setLines(2);
            ivSearchCartoonResult.setText(String.format("您的绘本%s会读哦，赶紧让%s陪伴小宝宝读书吧。", AppFacade.getEngine().getProductName(), AppFacade.getEngine().getProductName()));
        } else {
            ivSearchCartoonResult.setBackground(ResourceUtils.getDrawable((AppFacade.getEngine().isDooba1Device() || AppFacade.getEngine().isDooba2Device()) ? R.drawable.search_cartoon_no_result : R.drawable.search_cartoon_no_result_doreamon));
            ivSearchCartoonResult.setLines(3);
            ivSearchCartoonResult.setText(String.format("这本书%s还不会读呢，我们已将您的搜索结果记录，%s会努力支持更多绘本呦!", AppFacade.getEngine().getProductName(), AppFacade.getEngine().getProductName()));
            // Confirm opens DIYCartoonActivity with "-1"; cancel does nothing, and the trailing
            // true is passed as the dialog's flag.
            FragmentFactory.getRegistry().showTwoButtonDialogWithFlag(getActivity(),
                    "提示", "去制作", "不了,谢谢",
                    String.format("您可以到书架中，自己制作这个绘本，让%s来读", AppFacade.getEngine().getProductName()),
                    new DialogHelper.ConfirmListener() {
                @Override
                public void onConfirm(boolean shouldClose) {
                    DIYCartoonActivity.open(getActivity(), "-1");
                }

                @Override
                public void onCancel(boolean shouldClose) {

                }
            }, true);
        }
        getResultListFragment().updateBookList(bbu, true);
    }

    /**
     * Found in the child fragment manager by its layout id, so it comes from the layout inflated
     * in onCreateView.
     */
    private BaseItemListFragment getResultListFragment() {
        return (BaseItemListFragment) getChildFragmentManager().findFragmentById(R.id.ft_search_cartoon_result);
    }

    @Override
    @SuppressLint("NewApi")
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_search_cartoon_result,
                container, false);
        // Binding must precede the next line, because it is what fills ivSearchCartoonResult.
        ButterKnife.bind(this, mView);
        ivSearchCartoonResult.setBackground(ResourceUtils.getDrawable((AppFacade.getEngine().isDooba1Device() || AppFacade.getEngine().isDooba2Device()) ? R.drawable.search_cartoon_result : R.drawable.search_cartoon_result_doreamon));
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls ivSearchCartoonResult, which the listener checks to ignore replies that arrive
        // late.
        ButterKnife.unbind(this);
    }

    @Override
    @SuppressLint("LongLogTag")
    public void onResume() {
        super.onResume();
        Logger.debug("SearchCartoonResultFragment", "onResume: " + query);
        // Every resume repeats the last search, so coming back to the screen refreshes the results
        // and moves the query to the newest history slot again.
        if (query != null) {
            search(query, searchType);
        }
        ((SearchCartoonActivity) getActivity()).setClearVisible(true);
    }
}
