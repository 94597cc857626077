/*
 * Binds SearchCartoonActivity to its layout. It fills the search field and the layout field, and
 * routes the back button and the right title-bar text to the activity's onClick. findRequiredView
 * throws when an id is missing from the layout. unbind clears only the two fields and leaves the
 * click listeners on the views.
 */
package com.lannezo.robot.phone.ui.cartoonbook.search;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class SearchCartoonActivity$$ViewBinder<T extends SearchCartoonActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_cartoon_search, "field 'etCartoonSearch'");
    target.etCartoonSearch = finder.castView(view, R.id.et_cartoon_search, "field 'etCartoonSearch'");
    view = finder.findRequiredView(source, R.id.ll_layout, "field 'Layout'");
    target.Layout = view;
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'onClick'");
    // The debouncing listener drops rapid repeat taps before they reach target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_titlebar_right_text, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.etCartoonSearch = null;
    target.Layout = null;
  }
}
