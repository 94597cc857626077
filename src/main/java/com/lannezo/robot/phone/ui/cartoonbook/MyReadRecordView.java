/*
 * RecyclerView wrapper that lists books the user has read, each item showing a cover and a read
 * count. onCreateViewHolder2 inflates the grid item and bindItem fills it. Tapping a cover shows a
 * progress bar and requests the book detail through CartoonManager; both the success and failure
 * callbacks hide the progress bar, and success opens CartoonDetailActivity.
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
import com.lannezo.robot.app.appbean.cartoon.HomePageResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.ui.common.FragmentFactory;

public class MyReadRecordView extends RecyclerViewWrapper<HomePageResult.Book> {

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_book_recommend_grid, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder btv, final HomePageResult.Book book) {
        ViewHolder holder = (ViewHolder) btv;
        // The demo drawable is passed as the placeholder for the cover.
        loadThumbnail(book.image, holder.ivImgItem, R.drawable.bg_cartoon_real_demo);
        holder.tvReadTimes.setVisibility(View.VISIBLE);
        // Shows the read count followed by a fixed suffix.
        holder.tvReadTimes.setText(book.readtimes+"次");
        holder.ivImgItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentFactory.getRegistry().showProgressBarSafe(context);
                // The progress bar shown just before this call is hidden in both the success and
                // failure paths.
                CartoonManager.getInstance(context).getBookDetail(book.bookid, new AppFacade.SimpleTaskListener() {
                    public void onDetailLoaded(String tag, Response<BookDetailResult> resp) {
                        FragmentFactory.getRegistry().hideAlertDialogSafe();
                        // Only a successful response gets this list's bookid written into its
                        // result. startDetailWithBook is then called in either case with
                        // resp.result as it stands.
                        if (resp.isSuccess()) {
                            resp.result.bookid = book.bookid;
                        }
                        CartoonDetailActivity.startDetailWithBook(context, resp.result
                                , book.bookid, book.image, "");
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

    public MyReadRecordView(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
        super(context, recyclerView, layoutManager);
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
