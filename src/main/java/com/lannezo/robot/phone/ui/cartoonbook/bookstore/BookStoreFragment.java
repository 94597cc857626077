/*
 * Shows a book store page with a title bar and two three-column grids of recommended books.
 * onCreateView inflates the layout, binds views through ButterKnife and calls initViews. initViews
 * sets the title, gets the CartoonManager and starts one load for each grid. Each load shows a
 * progress bar, calls bookRecommend with 0 and 20, gives at most six books to a MyRecommendView,
 * and hides the dialog on success or failure. The title-bar buttons close the host activity or
 * open the book list, and onDestroyView unbinds the views.
 */
package com.lannezo.robot.phone.ui.cartoonbook.bookstore;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.BookRecommendResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.util.recyleview.FullyGridLayoutManager;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.cartoonbook.MyRecommendView;
import com.lannezo.robot.phone.ui.cartoonbook.booklist.BookListActivity;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatFragment;
import com.lannezo.robot.phone.ui.mine.view.OptionItem;

public class BookStoreFragment extends StatFragment {

    private static final String TAG = "BookStoreFragment";

    @Bind(R.id.tv_titlebar_title)
    TextView tvTitle;
    @Bind(R.id.iv_titlebar_right_icon)
    ImageView ivRightIcon;
    @Bind(R.id.rv_cartoon_hot)
    RecyclerView rvCartoonGridHot;
    @Bind(R.id.rv_cartoon_read_rank)
    RecyclerView rvCartoonReadRank;
    @Bind(R.id.option_read_rank)
    OptionItem optionItemRank;
    @Bind(R.id.option_hot)
    OptionItem optionItemHot;

    /**
     * Set in initViews before either load starts, because loadRecommendBooks calls it at once.
     */
    private CartoonManager cartoonManager;

    @OnClick(R.id.iv_book_list)
    public void goBookList(View view){
        BookListActivity.start(getActivity());
    }

    @OnClick(R.id.iv_titlebar_right_icon)
    public void goDetail(View view){

    }

    @OnClick(R.id.iv_titlebar_back)
    public void goBack(View v){
        // This finishes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_book_store, container, false);
        ButterKnife.bind(this, rootView);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private void initViews(View view){
        tvTitle.setText("发现");
        // This must run before the loads below, or bookRecommend would be called on a null
        // manager.
        cartoonManager = CartoonManager.getInstance(getContext());
        optionItemHot.hideMoreIcon();
        optionItemRank.hideMoreIcon();

        // Each grid sends its own request and gets its own MyRecommendView, so both lists come
        // from separate bookRecommend calls.
        loadRecommendBooks(rvCartoonGridHot);
        loadRecommendBooks(rvCartoonReadRank);
    }

    private void loadRecommendBooks(final RecyclerView recyclerView){
        //设置RecyclerView 不响应滑动事件
        recyclerView.setNestedScrollingEnabled(false);
        //设置RecyclerView显示内容可以影响自身的大小
        recyclerView.setHasFixedSize(false);
        // Three columns, so up to six books fill two rows.
        final FullyGridLayoutManager manager = new FullyGridLayoutManager(getContext(), 3);
        final MyRecommendView recommendView = new MyRecommendView(getActivity() , recyclerView, manager, R.layout.item_book_shelf);

        // It is dismissed in both loadSuccess and taskFail, so every finished request hides it.
        FragmentFactory.getRegistry().showProgressBarSafe(getContext());

        cartoonManager.bookRecommend(0, 20, new AppFacade.SimpleTaskListener() {
            public void loadSuccess(String taskId, Response<BookRecommendResult> bookListResponse) {
                // A null result or an empty booklist takes the else branch and shows a toast.
                // Otherwise subList keeps the first min(6, size) items: 20 books become 6, and 4
                // books stay 4.
                if(bookListResponse.result!=null && !AndroidUtil.isEmptyList(bookListResponse.result.booklist)){
                    // 最多显示6本
                    recommendView.replacePage(bookListResponse.result.booklist.subList(0,
                            Math.min(6, bookListResponse.result.booklist.size())));
                }
                else{
                    ToastUtil.show("no recommend book");
                }
                FragmentFactory.getRegistry().hideAlertDialogSafe();
            }
            @Override
            public void taskFail(String taskId, int code, Object param) {
                // The error code and param are ignored, so every failure shows the same message.
                ToastUtil.show("load data failed");
                FragmentFactory.getRegistry().hideAlertDialogSafe();
            }

            @Override
            public void taskOk(String taskId, Object result) {
                // A raw cast routes the untyped result to loadSuccess, and a result that is not a
                // Response throws ClassCastException here.
                loadSuccess(taskId, (Response) result);
            }

        });
    }
}
