/*
 * Shows a list screen with a title bar: the back icon closes it and the right icon opens the
 * cartoon search. The static starters launch it with either an int or a boolean in the first
 * intent slot. ButterKnife fills the annotated views in onCreate and clears them in onDestroy.
 */
package com.lannezo.robot.phone.ui.cartoonbook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.huidu.R;
import com.lannezo.robot.app.util.StatusBarUtils;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.ui.cartoonbook.search.SearchCartoonActivity;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;

public class CartoonRecommendListActivity extends  StatActivity {

    @Bind(R.id.iv_titlebar_right_icon)
    ImageView ivRightIcon;
    @Bind(R.id.tv_titlebar_title)
    TextView tvTitlebarTitle;

    @OnClick(R.id.iv_titlebar_back)
    public void goBack(View view) {
        finish();
    }

    @OnClick(R.id.iv_titlebar_right_icon)
    public void gotoSearch(View view) {
        SearchCartoonActivity.start(this);
    }

    private void initViews() {
        ivRightIcon.setImageResource(R.drawable.search_cartoon_right_icon);
        tvTitlebarTitle.setText("支持书单");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cartoon_recommend_list);
        // Must come after setContentView, since binding looks up views in the inflated layout. It
        // must also come before initViews, which uses the bound fields.
        ButterKnife.bind(this, this);
        StatusBarUtils.setStatusBarDarkMode(true,this);
        initViews();
    }
    public static void startByIndex(Context context, int index) {
        Intent intent = new Intent(context, CartoonRecommendListActivity.class);
        AndroidUtil.putIntParam1(intent, index);
        context.startActivity(intent);
    }

    public static void startByFlag(Context context, boolean flag) {
        Intent intent = new Intent(context, CartoonRecommendListActivity.class);
        AndroidUtil.putBooleanParam1(intent, flag);
        context.startActivity(intent);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields, so any later access to them sees null.
        ButterKnife.unbind(this);
    }
}
