/*
 * Lists invite records, each shown by its mobile number, and lets the user claim a picture-book
 * set for each unclaimed invite. Every onResume shows a progress indicator and requests invite
 * info from CartoonManager. A successful response fills the three counters through showInfo, then
 * either passes the detail list to RewardAdapter or shows an explanatory empty-state message. A
 * failed request or an unsuccessful response shows a toast and closes the screen. Tapping an
 * unclaimed row opens CartoonSelectActivity with rewardInfo and that invite's id, and because
 * loading reruns on resume, coming back refreshes the claim state.
 */
package com.lannezo.robot.phone.ui.freecartoon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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
import com.lannezo.robot.app.appbean.cartoon.InvitecodeInfoResult;
import com.lannezo.robot.app.appbean.cartoon.InvitecodeResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;

public class MyRewardActivity extends StatActivity {
    @Bind(R.id.rv_startingline_container)
    RecyclerView list;
    @Bind(R.id.tv_titlebar_title)
    TextView title;
    @Bind(R.id.nodrawnum)
    TextView nodrawnum;
    @Bind(R.id.inviteeffect)
    TextView inviteeffect;
    @Bind(R.id.invitesucc)
    TextView invitesucc;
    @Bind(R.id.tv_no_his)
    TextView noReward;

    private static final String TAG = "MyRewardActivity";
    /**
     * Created in onCreate, so it already exists when the first onResume reaches loadInviteInfo,
     * which clears it.
     */
    RewardAdapter adapter;

    class RewardAdapter extends RecyclerViewWrapper<InvitecodeInfoResult.Detail> {

        public RewardAdapter(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager manager) {
            super(context, recyclerView, manager);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_reward, parent, false);
            return new RewardViewHolder(row);
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder holder, final InvitecodeInfoResult.Detail reward) {
            RewardViewHolder itemHolder = (RewardViewHolder) holder;
            // Both branches below set the text, colours, background, image and click listener
            // because rows are recycled. The claimed branch removes the listener so that a reused
            // row can no longer open the selection screen.
            itemHolder.numberView.setText(reward.mobile);

            if (reward.status) {
                itemHolder.statusView.setText("已领取");
                itemHolder.statusView.setTextColor(getResources().getColor(R.color.cartoon_gray));
                itemHolder.numberView.setTextColor(getResources().getColor(R.color.cartoon_gray));
                itemHolder.backgroundView.setBackgroundColor(Color.WHITE);
                AppFacade.getImageLoader(context).load(R.drawable.has_obtain).into(itemHolder.buttonView);
                itemHolder.buttonView.setOnClickListener(null);
            } else {
                itemHolder.statusView.setText("未领取");
                itemHolder.statusView.setTextColor(getResources().getColor(R.color.tag_black));
                itemHolder.numberView.setTextColor(getResources().getColor(R.color.tag_black));
                itemHolder.backgroundView.setBackgroundColor(getResources().getColor(R.color.not_obtain));
                AppFacade.getImageLoader(context).load(R.drawable.obtain).into(itemHolder.buttonView);
                itemHolder.buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // rewardInfo is read when the tap happens, not when the row was bound, so
                        // it is whatever the most recent showInfo stored.
                        CartoonSelectActivity.start(MyRewardActivity.this, rewardInfo,reward.inviteid);
                    }
                });
            }
        }

        class RewardViewHolder extends RecyclerView.ViewHolder {
            TextView statusView;
            TextView dateView;
            TextView numberView;
            ImageView buttonView;
            View backgroundView;

            public RewardViewHolder(View itemView) {
                super(itemView);
                this.statusView = (TextView) itemView.findViewById(R.id.tv_status);
                this.dateView = (TextView) itemView.findViewById(R.id.tv_date);
                this.numberView = (TextView) itemView.findViewById(R.id.tv_number);
                this.buttonView = (ImageView) itemView.findViewById(R.id.btn_obtain);
                this.backgroundView = itemView.findViewById(R.id.rl_bg);
            }
        }
    }

    private void loadInviteInfo() {
        // Rows are cleared before each request, so the list is empty while the request runs and
        // after it fails.
        adapter.clearItems();
        CartoonManager.getInstance().getInviteInfo(new AppFacade.SimpleTaskListener() {
            public void onLoadFailed() {
                ToastUtil.show("网络异常,请稍后查看..");
                // Every failure closes the screen. handleResponse also lands here on an
                // unsuccessful response, after it has already hidden the progress indicator.
                MyRewardActivity.this.finish();
            }

            public void handleResponse(String s, Response<InvitecodeInfoResult> rst) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();

                if (rst.isSuccess()) {
                    // showInfo runs first on every success: it stores rewardInfo and makes the
                    // list visible. The empty branch below relies on both, reading rewardInfo and
                    // hiding the list again.
                    showInfo(rst.result);
                    if (rst.result.detail != null && !rst.result.detail.isEmpty()) {
                        adapter.replacePage(rst.result.detail);
                        adapter.enableNoMoreData();
                        adapter.reload();
                    } else {
                        list.setVisibility(View.GONE);
                        noReward.setVisibility(View.VISIBLE);
                        // With invitesucc at 3, the message reports three successful referrals
                        // that take effect after seven days of use. With 0, it instead urges the
                        // user to recommend the app to friends.
                        noReward.setText(rewardInfo.invitesucc != 0 ? String.format("您已成功推荐%s人，被推荐人使用超过七天后即为推荐生效，可领取绘本", rewardInfo.invitesucc) : "您还没有可以领取的绘本，快去推荐给好友赢取资格吧");
                    }
                } else {
                    onLoadFailed();
                }
            }

            @Override
            public void taskFail(String taskId, int code, Object obj) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                onLoadFailed();
            }

            @Override
            public void taskOk(String taskId, Object obj) {
                handleResponse(taskId, (Response<InvitecodeInfoResult>) obj);
            }
        });
    }

    public static void start(Context context, InvitecodeResult inviteInfo) {
        Intent starter = new Intent(context, MyRewardActivity.class);
        AndroidUtil.putSerializableParam1(starter , inviteInfo);

        context.startActivity(starter);
    }

    InvitecodeInfoResult rewardInfo;

    private void showInfo(InvitecodeInfoResult e) {
        list.setVisibility(View.VISIBLE);
        noReward.setVisibility(View.GONE);

        rewardInfo = e;
        // Each counter is concatenated with "" to make it a string. Passing a bare int to setText
        // would make Android treat it as a string resource id instead.
        nodrawnum.setText(e.nodrawnum + "");
        inviteeffect.setText(e.inviteeffect + "");
        invitesucc.setText(e.invitesucc + "");
    }

    private void reload() {
        loadInviteInfo();
    }

    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_cartoon);
        ButterKnife.bind(this);
        title.setText("我的奖励");
        list.setVisibility(View.VISIBLE);
        noReward.setVisibility(View.GONE);
        adapter = new RewardAdapter(this, list, new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The indicator is shown here and hidden in handleResponse or taskFail. So every resume,
        // including a return from CartoonSelectActivity, shows it and refetches the data.
        FragmentFactory.getRegistry().showProgressBarSafe(this);
        reload();
    }
}
