/*
 * RecyclerView wrapper that lists recommended books as covers. The item layout defaults to the
 * grid item, and the four-argument constructor can replace it. Tapping a cover shows a progress
 * bar and requests the book detail through CartoonManager. A failed response shows a toast and
 * stays put; a successful one stamps the book id into the result and opens CartoonDetailActivity.
 */
package com.lannezo.robot.phone.ui.cartoonbook;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.BookDetailResult;
import com.lannezo.robot.app.appbean.cartoon.BookRecommendResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.common.FragmentFactory;

public class MyRecommendView extends RecyclerViewWrapper<BookRecommendResult.Recommend> {
    /**
     * Any replacement layout must contain both iv_img_item and tv_read_books, because ViewHolder
     * binds them as required views.
     */
    private int layoutRes = R.layout.item_book_recommend_grid;

    public MyRecommendView(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager manager) {
        super(context, recyclerView, manager);
    }

    public MyRecommendView(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager manager, int layoutRes) {
        // The delegated constructor runs the field initializer first, and the assignment below
        // then overrides the default layout.
        this(context, recyclerView, manager);
        this.layoutRes = layoutRes;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder btv, final BookRecommendResult.Recommend recommend) {
        ViewHolder holder = (ViewHolder) btv;
        // Only the cover is filled in here; the demo drawable is the placeholder while it loads.
        loadThumbnail(recommend.image, holder.ivImgItem, R.drawable.bg_cartoon_real_demo);
        holder.ivImgItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentFactory.getRegistry().showProgressBarSafe(context);
                CartoonManager.getInstance(context).getBookDetail(recommend.bookid, new AppFacade.SimpleTaskListener() {
                    public void onDetailLoaded(String tag, Response<BookDetailResult> resp) {
                        FragmentFactory.getRegistry().hideAlertDialogSafe();
                        // On failure the progress bar is already hidden, so returning here leaves
                        // only the toast and no navigation.
                        if (!resp.isSuccess()) {
                            ToastUtil.show("获取详情失败。");
                            return;
                        }
                        // The list's bookid is written into the detail result before it is handed
                        // to the activity.
                        resp.result.bookid = recommend.bookid;
                        CartoonDetailActivity.startDetailWithBook(context, resp.result
                                , recommend.bookid, recommend.image, "");
                    }

                    @Override
                    public void taskFail(String tag, int errorCode, Object errorInfo) {
                        FragmentFactory.getRegistry().hideAlertDialogSafe();
                    }

                    @Override
                    public void taskOk(String tag, Object info) {
                        // The cast relies on getBookDetail delivering a
                        // Response<BookDetailResult>.
                        onDetailLoaded(tag, (Response<BookDetailResult>) info);
                    }
                });

            }
        });
    }

    /**
     * ButterKnife.bind fills both fields in the constructor, so they are set before bindItem runs.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.iv_img_item)
        ImageView ivImgItem;
        @Bind(R.id.tv_read_books)
        TextView tvReadTimes;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
