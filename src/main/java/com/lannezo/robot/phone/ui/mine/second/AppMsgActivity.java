/*
 * Shows the message hub with three entries, for comments, likes and system messages. Each entry's
 * red dot starts from the engine's unread flag. A tap clears that dot and the engine flag, then
 * opens MsgListActivity with the matching type string.
 */
package com.lannezo.robot.phone.ui.mine.second;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.lannezo.robot.phone.ui.mine.third.MsgListActivity;
import com.lannezo.robot.phone.ui.mine.view.OptionItem;
import com.lannezo.robot.phone.util.AndroidUtil;

public class AppMsgActivity extends StatActivity {

  @Bind(R.id.tv_titlebar_title)
  TextView title;
  @Bind(R.id.ll_second)
  LinearLayout second;
  @Bind(R.id.btn_app_msg_comment)
  OptionItem comment;
  @Bind(R.id.btn_app_msg_like)
  OptionItem like;
  @Bind(R.id.btn_app_msg_system)
  OptionItem system;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_app_msg);
    // Must follow setContentView, because binding looks up views in the layout set there. The
    // bound fields are null until it runs.
    ButterKnife.bind(this);
    title.setText("绘读消息");
    second.setVisibility(View.VISIBLE);

    // The red dots are set once, here, from the engine's flags as they stand when the activity is
    // created.
    comment.setShowRedPoint(AppFacade.getEngine().hasCommentMsgNotRead());
    like.setShowRedPoint(AppFacade.getEngine().hasLikeMsgNotRead());
    system.setShowRedPoint(AppFacade.getEngine().hasSystemMsgNotRead());
  }

  @OnClick(R.id.iv_titlebar_back) public void back() {
    finish();
  }

  /**
   * Passes the type string through AndroidUtil.putStringParam1. All three handlers share this one
   * path to MsgListActivity.
   */
  private void openMsgList(String param) {
    Intent intent = new Intent(AppMsgActivity.this, MsgListActivity.class);
    AndroidUtil.putStringParam1(intent, param);
    startActivity(intent);
  }

  @OnClick(R.id.btn_app_msg_comment) public void commentMsg() {
    // The dot and the engine flag are cleared before the list opens, so the entry counts as read
    // as soon as it is tapped.
    comment.setShowRedPoint(false);
    AppFacade.getEngine().setHasCommentMsgNotRead(false);
    openMsgList("comment");
  }

  @OnClick(R.id.btn_app_msg_like) public void likeMsg() {
    like.setShowRedPoint(false);
    AppFacade.getEngine().setHasLikeMsgNotRead(false);
    openMsgList("like");
  }

  @OnClick(R.id.btn_app_msg_system) public void systemMsg() {
    system.setShowRedPoint(false);
    AppFacade.getEngine().setHasSystemMsgNotRead(false);
    openMsgList("system");
  }
}
