/*
 * Wires ReadReportActivity's views: bind finds each required view in source by id, casts it to the
 * field's type and stores it, and routes back-button clicks through a debouncing listener to
 * goBack. unbind clears the three view fields but leaves the click listener on the back button.
 */
package com.lannezo.robot.phone.ui.mainpage.main.readreport;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class ReadReportActivity$$ViewBinder<T extends ReadReportActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_base_item_list, "field 'rvBaseItemList'");
    target.rvBaseItemList = finder.castView(view, R.id.rv_base_item_list, "field 'rvBaseItemList'");
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_titlebar_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.new_title, "field 'titlebar'");
    // titlebar is a plain View, so it is stored without a cast.
    target.titlebar = view;
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'goBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.goBack(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.rvBaseItemList = null;
    target.title = null;
    target.titlebar = null;
  }
}
