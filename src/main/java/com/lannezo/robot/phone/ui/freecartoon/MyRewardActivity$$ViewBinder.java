/*
 * Connects MyRewardActivity's six view fields to the layout: the list, the title, three counter
 * labels and the empty-state text. It also routes back-button taps through a debouncing listener
 * to back(). unbind sets every field to null again.
 */
package com.lannezo.robot.phone.ui.freecartoon;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class MyRewardActivity$$ViewBinder<T extends MyRewardActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_startingline_container, "field 'list'");
    target.list = finder.castView(view, R.id.rv_startingline_container, "field 'list'");
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_titlebar_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.nodrawnum, "field 'nodrawnum'");
    target.nodrawnum = finder.castView(view, R.id.nodrawnum, "field 'nodrawnum'");
    view = finder.findRequiredView(source, R.id.inviteeffect, "field 'inviteeffect'");
    target.inviteeffect = finder.castView(view, R.id.inviteeffect, "field 'inviteeffect'");
    view = finder.findRequiredView(source, R.id.invitesucc, "field 'invitesucc'");
    target.invitesucc = finder.castView(view, R.id.invitesucc, "field 'invitesucc'");
    // The field is named noReward in the activity but bound to the same tv_no_his id that the
    // history screen's nomore field uses; both activities inflate activity_free_cartoon.
    view = finder.findRequiredView(source, R.id.tv_no_his, "field 'noReward'");
    target.noReward = finder.castView(view, R.id.tv_no_his, "field 'noReward'");
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.list = null;
    target.title = null;
    target.nodrawnum = null;
    target.inviteeffect = null;
    target.invitesucc = null;
    target.noReward = null;
  }
}
