/*
 * Lists the books matched by an ISBN scan so the user can choose one. start() stores the result as
 * a serializable intent extra. onCreate binds the views, then showBookList reads the extra back
 * and hands the book list to the inner adapter. The adapter draws each book's cover, name, intro
 * and tags, and opens that book's detail page when the row is tapped.
 */
package com.lannezo.robot.phone.ui.isbn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.lannezo.robot.app.appbean.cartoon.IsbnBookResult;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.phone.ui.cartoonbook.booklist.decor.CommandLabelView;
import com.lannezo.robot.phone.ui.cartoonbook.CartoonDetailActivity;
import com.lannezo.robot.phone.ui.cartoonbook.view.TagsContainerLayout;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.lannezo.robot.phone.ui.util.ResourceUtils;
import com.lannezo.robot.phone.util.AndroidUtil;

/**
 * Function:
 * <br>
 * 扫ISBN直接进入页面<br>
 */

public class IsbnSleeveBooksActivity extends StatActivity {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null until then.
     */
    @Bind(R.id.tv_titlebar_title)
    TextView title;
    @Bind(R.id.my_reward_head)
    View rewardHead;
    @Bind(R.id.rv_startingline_container)
    RecyclerView list;

    private void showBookList() {
        list.setVisibility(View.VISIBLE);
        // The layout has a reward header that this screen hides, so only the list is visible.
        rewardHead.setVisibility(View.GONE);
        // This expects the extra written by start(). If the activity is launched without it, data
        // is null and the next line throws.
        IsbnBookResult data = (IsbnBookResult) AndroidUtil.getSerializableParam1(IsbnSleeveBooksActivity.this);
        // The whole booklist is added as a single page.
        new IsbnBooksAdapter(this, list, new LinearLayoutManager(this)).appendPage(data.booklist);
        title.setText("请选择绘本");
    }

    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        this.finish();
    }


    public static void start(Context context, IsbnBookResult data) {
        Intent intent = new Intent(context, IsbnSleeveBooksActivity.class);
        // The result must be Serializable to travel in the intent extra.
        AndroidUtil.putSerializableParam1(intent, data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_cartoon);
        // Binding must come before showBookList, which uses the bound fields.
        ButterKnife.bind(this);
        showBookList();
    }

    public
    class IsbnBooksAdapter extends RecyclerViewWrapper<IsbnBookResult.Book> {

        public IsbnBooksAdapter(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
            super(context, recyclerView, layoutManager);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cartoon_list, parent, false);
            return new MyHolder(view);
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder holder, final IsbnBookResult.Book bean) {

            final MyHolder h = (MyHolder) holder;

            loadThumbnail(bean.image, h.ivImgItem, R.drawable.bg_cartoon_real_demo);
            h.tvNameItem.setText(bean.name);
            h.tvNameItem1.setText(bean.briefintro);

            addTags(h.ll_tags_list, bean.tags);

            // A new listener is set on every bind, so a recycled holder always opens the book it
            // currently shows.
            h.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The last argument records that the detail page was reached from an ISBN
                    // scan.
                    CartoonDetailActivity.startDetailWithSource(context, bean.bookid, bean.image, "扫描isbn进入");
                }
            });
        }

        private void addTags(TagsContainerLayout ll_tags_list, String Tags) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout
                    .LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every label shares one params object with a 5dp right margin between tags.
            int margin = (int) ResourceUtils.getDimension(R.dimen.dimen_5dp);
            layoutParams.setMargins(0, 0, margin, 0);
            // Old labels are removed first because holders are reused for other books.
            ll_tags_list.removeAllViews();
            if (!TextUtils.isEmpty(Tags)) {
                // split drops trailing empty strings. ",," yields zero labels and returns early,
                // while "a,,b" yields three labels, the middle one empty.
                String[] str = Tags.split(",");
                if (str.length <= 0) return;
                for (String s : str) {
                    CommandLabelView labelView = new CommandLabelView(context);
                    labelView.setText(s);
                    ll_tags_list.addView(labelView);
                    // Params are applied after the label is added, replacing whatever the
                    // container assigned.
                    labelView.setLayoutParams(layoutParams);
                }
            }
        }

        class MyHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.iv_img_item)
            ImageView ivImgItem;
            @Bind(R.id.iv_new_lable)
            ImageView ivNew;
            @Bind(R.id.tv_name_item)
            TextView tvNameItem;
            @Bind(R.id.tv_name_item_1)
            TextView tvNameItem1;
            @Bind(R.id.tv_btn)
            TextView tvBtn;
            @Bind(R.id.rl_cartoon_recommend)
            View layout;
            @Bind(R.id.ll_tags_list)
            TagsContainerLayout ll_tags_list;

            /**
             * Binds the child views once when the holder is created, so bindItem can use them
             * directly.
             */
            MyHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                ll_tags_list.setContainerLines(1);
            }
        }
    }
}
