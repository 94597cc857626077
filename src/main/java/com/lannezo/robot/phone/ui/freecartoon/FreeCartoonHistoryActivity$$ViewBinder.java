/*
 * Wires FreeCartoonHistoryActivity's annotated fields and its back-button handler to views in the
 * inflated layout when ButterKnife.bind runs on the activity, and clears those fields again in
 * unbind. Each lookup uses findRequiredView, so if the layout lacks any of these ids, binding
 * fails and the error names the quoted field or method.
 */
package com.lannezo.robot.phone.ui.freecartoon;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class FreeCartoonHistoryActivity$$ViewBinder<T extends FreeCartoonHistoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_startingline_container, "field 'list'");
    target.list = finder.castView(view, R.id.rv_startingline_container, "field 'list'");
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_titlebar_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.tv_no_his, "field 'nomore'");
    target.nomore = finder.castView(view, R.id.tv_no_his, "field 'nomore'");
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'");
    // The debouncing listener drops taps that repeat in quick succession, so one burst of taps
    // closes the screen only once.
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
    target.nomore = null;
  }
}
