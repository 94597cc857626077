/*
 * Shows the chat history with the product as a scrolling list. Messages come from the
 * ChatMessageManager singleton, are flattened into text entries and are handed to ChatAiAdapter.
 * onCreate sets the title, reads the intent parameters and binds the manager, then registers on
 * the event bus and sets up pull-to-refresh and the list. Pull-to-refresh asks the manager for
 * older messages, and onMessagesLoaded ends the refresh; a ReciveMsgEvent reloads everything and
 * jumps to the end. onDestroy reverses the registration and resets the manager.
 */
package com.lannezo.robot.phone.ui.im;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.huidu.R;
import com.lannezo.imlib.MsgBean;
import com.lannezo.robot.app.appbean.teacher.MyClassResult;
import com.lannezo.robot.app.util.StatusBarUtils;
import com.lannezo.robot.phone.business.data.immessage.ChatMsg;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.LannezoApplicationLike;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.squareup.otto.Subscribe;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面
 */
public class ChatDActivity extends StatActivity {

    @Bind({R.id.iv_titlebar_back})
    ImageView ivTitlebarBack;
    @Bind({R.id.iv_titlebar_right_icon})
    ImageView ivTitlebarRightIcon;
    @Bind({R.id.tv_titlebar_title})
    TextView tvTitlebarTitle;
    @Bind({R.id.rv_messages})
    RecyclerView rvMessages;
    @Bind({R.id.sw})
    SwipeRefreshLayout sw;

    /**
     * These four fields and recommend are filled from the intent in onRightClick2.
     */
    int babyId;
    String childName;
    String childAvatar;
    String roomId;
    MyClassResult.Recommond recommend;
    ChatAiAdapter adapter;

    // Reloads the messages and scrolls to the given position
    private void showMessagesAt(int i) {
        this.adapter.setMessages(getLeftButton());
        this.adapter.notifyDataSetChanged();
        // Uses the height of the child at index 20 as the scroll offset, or 200 when fewer than 21
        // children are attached. For example, with no such child, scrollToPositionWithOffset(i,
        // 200) puts item i 200 pixels below the list's top edge.
        View last = this.rvMessages.getChildAt(20);
        int density = 200;
        if (last != null) {
            density = last.getHeight();
        }
        ((LinearLayoutManager) this.rvMessages.getLayoutManager()).scrollToPositionWithOffset(i, density);
    }

    private void runOnMainThread(Runnable task) {
        runOnUiThread(task);
    }

    private void onRightClick2() {
        babyId = AndroidUtil.getIntParam1(ChatDActivity.this);
        childName = AndroidUtil.getStringParam1(ChatDActivity.this);
        childAvatar = AndroidUtil.getStringParam2(ChatDActivity.this);
        roomId = AndroidUtil.getStringParam3(ChatDActivity.this);
        Object param = AndroidUtil.getSerializableParam1(ChatDActivity.this);
        // recommend stays null unless the serializable parameter is a Recommond; babyId and
        // recommend are then handed to the manager.
        recommend = param instanceof MyClassResult.Recommond ? (MyClassResult.Recommond) param : null;
        finishWithResult().bindChatActivity(this, babyId, recommend);
    }

    private void getTitleText() {
        // Registering lets refreshView receive ReciveMsgEvent; onDestroy unregisters to match.
        AppFacade.getEngine().getBus().register(this);
        // This static flag is true while this screen exists and is cleared in onDestroy.
        LannezoApplicationLike.chatDetailMode = true;
        sw.setColorSchemeResources(R.color.default_title_text_color);
        sw.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                sw.setRefreshing(true);
                // Asks the manager for older messages; the spinner is stopped in onMessagesLoaded.
                finishWithResult().loadMoreChatTextThread();
            }
        });
        this.rvMessages.setLayoutManager(new LinearLayoutManager(this));
        Object param = AndroidUtil.getSerializableParam1(this);
        // This reads the same parameter that onRightClick2 reads expecting a Recommond, so at most
        // one of the two casts succeeds. A ChatMsg is shown as it is; otherwise the stored history
        // is loaded.
        ChatMsg msg = param instanceof ChatMsg ? (ChatMsg) param : null;
        this.adapter = new ChatAiAdapter(this);
        if (msg != null) {
            this.adapter.setChatMsg(msg);
        } else {
            this.adapter.setMessages(getLeftButton());
        }

        this.rvMessages.setAdapter(this.adapter);
        // Starts at the newest entry.
        this.rvMessages.getLayoutManager().scrollToPosition(this.adapter.getItemCount() - 1);
    }

    private void getAppBar() {
        ToastUtil.show("没有更多数据了");
    }

    // Flattens the stored chat messages; the first text of each message carries its timestamp
    private List<ChatMsg.ChatInfoText> getLeftButton() {
        List<MsgBean> beanList = finishWithResult().getChatTextList();
        List<ChatMsg.ChatInfoText> mList = new ArrayList<>();
        for (MsgBean bean : beanList) {
            // Only ChatInfoMsg beans are used; beans with a null or empty info list add nothing.
            if (bean.getType() == MsgBean.Type.ChatInfoMsg) {
                final ChatMsg data = JsonHelper.fromJsonSafe(bean.getContent(), ChatMsg.class);
                List<ChatMsg.ChatInfoText> infoTexts = data.info ;
                if (infoTexts != null && infoTexts.size() > 0) {
                    // For example, a message with three texts gets its timestamp on the first text
                    // only, so the adapter draws one time header above the group.
                    infoTexts.get(0).timestamp = data.timestamp;
                    mList.addAll(infoTexts);
                }
            }
        }
        return mList;
    }

    private void getRightButton() {
        // The title is built from the product name supplied by the engine.
        tvTitlebarTitle.setText(String.format("和%s的聊天", AppFacade.getEngine().getProductName()));
        ivTitlebarBack.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.iv_titlebar_back})
    public void onLeftClick(View v) {
        onBackPressed();
    }

    @OnClick({R.id.iv_titlebar_right_icon})
    public void onRightClick(View v) {
    }

    /**
     * Despite its name, this only returns the manager singleton; every manager call in this screen
     * goes through it.
     */
    public ChatMessageManager finishWithResult() {
        return ChatMessageManager.getInstance();
    }

    /**
     * The work is posted to the UI thread because it touches views. On success, i is the position
     * showMessagesAt scrolls to; false ends the refresh with a "no more data" toast.
     */
    public void onMessagesLoaded(final boolean result, final int i) {
        runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // The spinner is stopped whatever the outcome.
                sw.setRefreshing(false);
                if (result) {
                    showMessagesAt(i);
                } else {
                    getAppBar();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature has to come before setContentView, so the window feature is set first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Fresco is initialised before the layout is inflated.
        Fresco.initialize(this) ;

        setContentView(R.layout.activity_chat_ai);
        StatusBarUtils.setStatusBarDarkMode(true,this);
        // Binding follows setContentView so the views exist. The next three calls use the bound
        // views, and onRightClick2 binds the manager before getTitleText first loads the list from
        // it.
        ButterKnife.bind(this);
        getRightButton();
        onRightClick2();
        getTitleText();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LannezoApplicationLike.chatDetailMode = false;
        AppFacade.getEngine().getBus().unregister(this);
        // Resets the manager's state after the bus registration is dropped.
        finishWithResult().resetState();
    }

    /**
     * Bus event carrying a size; receiving it makes refreshView reload the whole list.
     */
    public static class ReciveMsgEvent {
        public int size;

        public ReciveMsgEvent(int size) {
            this.size = size;
        }

        @Override
        public String toString() {
            return "ReciveMsgEvent{size=" + size + "}";
        }
    }

    @Subscribe
    public void refreshView(ReciveMsgEvent event) {
        // Resets the manager before rebuilding the entire list from it, then scrolls to the last
        // entry.
        finishWithResult().resetState();
        this.adapter.setMessages(getLeftButton());
        this.adapter.notifyDataSetChanged();
        this.rvMessages.getLayoutManager().scrollToPosition(this.adapter.getItemCount() - 1);
    }

}
