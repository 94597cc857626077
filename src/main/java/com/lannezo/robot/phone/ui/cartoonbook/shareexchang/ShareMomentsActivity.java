/*
 * Shows the books chosen on an earlier screen and posts them, with a typed message, as a shared
 * moment. launch puts a SelectBookData into the intent and starts the screen for a result.
 * onCreate binds the views and then calls initViews, which reads that data back and hands its book
 * list to a four-column grid adapter. The share button marks each book's status, sends the list
 * and message through UserManager, and on a successful response sets RESULT_OK and closes. Tapping
 * a grid cell opens that book's detail screen.
 */
package com.lannezo.robot.phone.ui.cartoonbook.shareexchang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.app.biz.UserManager;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.business.data.catoonbook.SelectBookData;
import com.lannezo.robot.phone.ui.cartoonbook.CartoonDetailActivity;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;

public class ShareMomentsActivity extends StatActivity {
    @Bind(R.id.iv_titlebar_back)
    ImageView ivBack;
    @Bind(R.id.tv_titlebar_title)
    TextView tvTitle;
    @Bind(R.id.list_item)
    RecyclerView ListView;
    @Bind(R.id.edit_moment_content)
    EditText mommentContent;
    @Bind(R.id.parent_layout)
    RelativeLayout root;
    /**
     * Runs only after ButterKnife.bind in onCreate, because every view field it touches is filled
     * by that call.
     */
    private void initViews(){
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("绘本分享");

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,4);
        gridLayoutManager.setAutoMeasureEnabled(true);
        ShareAdapter adapter = new ShareAdapter(this,ListView,gridLayoutManager);
        // This screen must be opened through launch, since the book list it displays is read from
        // the serializable parameter that launch stores.
        selectedBook = (SelectBookData)AndroidUtil.getSerializableParam1(this);
        adapter.appendPage(selectedBook.bookData);
    }
    SelectBookData selectedBook;
    /**
     * Request code 1003 reaches the caller's onActivityResult, which gets RESULT_OK only after a
     * successful share.
     */
    public static void launch(Activity context, SelectBookData item){
        Intent intent = new Intent(context,ShareMomentsActivity.class);

        AndroidUtil.putSerializableParam1(intent, item);
        context.startActivityForResult(intent,1003);

    }
    @OnClick(R.id.iv_titlebar_back)
    public void back(){
        finish();
    }



    /**
     * Grid adapter over the chosen books; each cell shows the cover and name and opens
     * CartoonDetailActivity with the book's id and image.
     */
    public static class ShareAdapter extends RecyclerViewWrapper<MyBookResult.Book> {
        public ShareAdapter(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
            super(context, recyclerView, layoutManager);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {

            View v = LayoutInflater.from(context).inflate(R.layout.item_image, parent, false);
            return new ViewHolder(v);
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder holder, final MyBookResult.Book data) {
            ViewHolder holder1 = (ViewHolder) holder;
            // The bg_cartoon_real_demo drawable is passed as the placeholder for the cover image.
            loadImageNoTransform(data.image, holder1.ivImgItem, R.drawable.bg_cartoon_real_demo);
            // A null or empty name is shown as an empty string instead of being passed to setText.
            holder1.tvNameItem.setText(TextUtils.isEmpty(data.name)?"":data.name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CartoonDetailActivity.startDetailById(context,data.bookid,data.image);
                }
            });
        }


        class ViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.iv_img_item)
            ImageView ivImgItem;
            @Bind(R.id.tv_name_item)
            TextView tvNameItem;
            ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

    }

    @OnClick(R.id.btn_share)
    public void share(){
        // Every chosen book is rewritten before sending: a null status becomes 1 and any existing
        // value becomes 2, so a book already at 1 is sent as 2.
        for(MyBookResult.Book item:selectedBook.bookData){
            item.status = item.status==null?1:2;
        }

        // The message is trimmed before sending, so text made only of spaces is sent as an empty
        // string.
        UserManager.getInstance().shareBook(false,mommentContent.getText().toString().trim(),selectedBook.bookData, new AppFacade.SimpleTaskListener() {
            @Override
            public void taskOk(String id, Object data) {
                handleResult(id,(Response)data);
            }

            @Override
            public void taskFail(String id, int errorCode, Object data) {

            }

            // A toast reports success or failure of the response either way, but only a successful
            // share sets the result and finishes the activity.
            public void handleResult(String id, Response data){
                String message = "";
                if(data.isSuccess()){
                    message = "成功";
                } else {
                    message = "失败";
                }

                ToastUtil.show(message);
                if(data.isSuccess()) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_moments);
        ButterKnife.bind(this);
        initViews();
    }
}
