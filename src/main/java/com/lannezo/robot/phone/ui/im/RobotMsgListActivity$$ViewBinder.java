/*
 * Binds the robot message screen's title text, message list and back icon into the activity's
 * fields. No click listeners are set here, because the activity registers its own on the back
 * icon. unbind nulls all three fields.
 */
package com.lannezo.robot.phone.ui.im;

import android.view.View;

import butterknife.ButterKnife;

import com.lannezo.huidu.R;

public class RobotMsgListActivity$$ViewBinder<T extends RobotMsgListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitlebarTitle'");
    target.tvTitlebarTitle = finder.castView(view, R.id.tv_titlebar_title, "field 'tvTitlebarTitle'");
    view = finder.findRequiredView(source, R.id.msgRecycler, "field 'msgRecycler'");
    target.msgRecycler = finder.castView(view, R.id.msgRecycler, "field 'msgRecycler'");
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "field 'title_Back'");
    target.title_Back = finder.castView(view, R.id.iv_titlebar_back, "field 'title_Back'");
  }

  @Override
  public void unbind(T target) {
    target.tvTitlebarTitle = null;
    target.msgRecycler = null;
    target.title_Back = null;
  }
}
