/*
 * Connects CollectionActivity's title text and message list fields to their layout views, and
 * sends clicks on the title-bar back icon to its back method through a debounced listener.
 */
package com.lannezo.robot.phone.ui.mine.second;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class CollectionActivity$$ViewBinder<T extends CollectionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the layout lacks the id, so a
    // missing view shows up at bind time.
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitleName'");
    target.tvTitleName = finder.castView(view, R.id.tv_titlebar_title, "field 'tvTitleName'");
    view = finder.findRequiredView(source, R.id.rv_msg_container, "field 'rvMsgContainer'");
    target.rvMsgContainer = finder.castView(view, R.id.rv_msg_container, "field 'rvMsgContainer'");
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
  }

  /**
   * Only the two view fields are cleared; the back icon keeps its listener.
   */
  @Override public void unbind(T target) {
    target.tvTitleName = null;
    target.rvMsgContainer = null;
  }
}
