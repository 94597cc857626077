/*
 * Shows the user's medals as two titled groups in a three-column grid. onCreate binds the views,
 * hides the share button and calls loadMedals. loadMedals shows a progress indicator and requests
 * the medals through UserManager. On success each raw result entry becomes a MedalResult, and
 * every medal in it is stamped with its group's type. showMedals then flattens the first two
 * groups into one list with a header item before each group. Any failure hides the indicator,
 * shows a toast and closes the screen.
 */
package com.lannezo.robot.phone.ui.mainpage.main.readreport;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.huidu.wxapi.WXEntryActivity;
import com.lannezo.robot.app.appbean.base.ResponseList;
import com.lannezo.robot.app.appbean.group.MedalResult;
import com.lannezo.robot.app.biz.UserManager;
import com.lannezo.robot.app.util.recyleview.FullyGridLayoutManager;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.AvatarPicker;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class MyMedalActivity extends StatActivity {
    @Bind(R.id.tv_titlebar_title)
    TextView title;
    @Bind(R.id.tv_share_audio)
    ImageView share;
    /**
     * Holds the grid position of the second group's header, read by the span lookup. It is -1
     * until showMedals sets it.
     */
    int secondTitlePosition =-1;
    /**
     * Set by showMedals to the size of the flattened list, headers included.
     */
    int totalItems = -1;
    @Bind(R.id.medal_list)
    RecyclerView list;

    @Bind(R.id.scrollView)
    ScrollView scrollView;

    @OnClick(R.id.iv_titlebar_back)
    public void back(){
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_medal);
        // Binding must come before the next two lines, because the @Bind fields stay null until it
        // runs.
        ButterKnife.bind(this);
        title.setText("我的勋章");
        share.setVisibility(View.GONE);
        loadMedals();
    }

    private void loadMedals() {
        // Both the success path and onError dismiss this indicator through hideAlertDialogSafe.
        FragmentFactory.getRegistry().showProgressBarSafe(this);
        UserManager.getInstance().getMyMedal(new AppFacade.SimpleTaskListener(){

            // Reached from a failed task, from an unsuccessful response, or directly; in each case
            // the activity finishes.
            public void onError() {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                ToastUtil.show("网络异常, 请稍后重试");
                finish();
            }

            public void onSuccess(String url, ResponseList responseList) {
                if (responseList.isSuccess()) {
                    List<MedalResult> medalResults = new ArrayList<>();
                    for (int i = 0;i < responseList.result.size();i++){
                        // Each element is turned back into JSON and parsed as a MedalResult, which
                        // yields a typed object from whatever object the result list holds.
                        MedalResult medalResult = JsonHelper.fromJson(JsonHelper.toJson(responseList.result.get(i)),new TypeToken<MedalResult>() {
                        }.getType());
                        // Copying the group type onto each medal lets every item keep its group
                        // after the lists are flattened.
                        for (MedalResult.MedalsBean medal:medalResult.medals
                             ) {
                            medal.type =medalResult.type;
                        }
                        medalResults.add(medalResult);
                    }
                    FragmentFactory.getRegistry().hideAlertDialogSafe();
                    // A result with fewer than two groups closes the screen before showMedals,
                    // which reads groups 0 and 1 directly.
                    if (medalResults.size() < 2){
                        ToastUtil.show("数据异常,正在紧急修复...请稍后..");
                        finish();
                        return;
                    }
                    showMedals(medalResults);
                } else {
                    onError();
                }
            }

            @Override
            public void taskFail(String url, int reqId, Object reqObj) {
                onError();
            }

            @Override
            public void taskOk(String url, Object obj) {
                // The task result must be a ResponseList; this cast fails for any other type.
                onSuccess(url, (ResponseList) obj);
            }
        });
    }

    public static void start(Context context){
        // No extras are passed, because the screen fetches its own data in onCreate.
        Intent intent =new Intent(context,MyMedalActivity.class);
        context.startActivity(intent);
    }

    private void showMedals(List<MedalResult> data) {
        // The extra 1 counts the first header at position 0. For example, 4 medals in group 0
        // occupy positions 1–4, so the second header lands at 5.
        secondTitlePosition = data.get(0).medals.size()+1;
        Logger.debug("dev.chen","init view "+data);
        // The list is built in order: header, group 0 medals, header, group 1 medals. Groups after
        // index 1 are not shown.
        List<MedalResult.MedalsBean> bo = new ArrayList<>();
        // A header is a placeholder medal named "title" that carries the group's type.
        MedalResult.MedalsBean q = new MedalResult.MedalsBean();
        q.name="title";
        q.type = data.get(0).type;
        bo.add(q);
        bo.addAll(data.get(0).medals);
        MedalResult.MedalsBean w = new MedalResult.MedalsBean();
        w.name="title";
        w.type = data.get(1).type;
        bo.add(w);
        bo.addAll(data.get(1).medals);
        // With 4 and 3 medals this gives 1+4+1+3 = 9.
        totalItems = bo.size();
        // With three spans per row, the headers take a whole row and medals sit three to a row.
        final FullyGridLayoutManager stag = new FullyGridLayoutManager(this, 3);
        stag.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 分组标题占满一行
                if(position==0||position== secondTitlePosition)return 3;
                else return 1;
            }
        });
        stag.setOrientation(FullyGridLayoutManager.VERTICAL);
        stag.setSmoothScrollbarEnabled(true);
        list.setLayoutManager(stag);
        MedalAdapter adapter = new MedalAdapter(bo,this);
        list.setAdapter(adapter);
    }

    @OnClick(R.id.tv_share_audio)
        public void share(){
            // The whole scroll view is captured to a bitmap, saved through AvatarPicker, and the
            // returned path is handed to WXEntryActivity.shareImage2. An empty path shows a
            // failure toast.
            Bitmap bitmap = AndroidUtil.captureViewGroup(scrollView);
            String path = AvatarPicker.saveBitmap(bitmap,50);
            if(TextUtils.isEmpty(path)){
                ToastUtil.show("分享失败。。。");
            }
            WXEntryActivity.shareImage2(this,path);
        }
}
