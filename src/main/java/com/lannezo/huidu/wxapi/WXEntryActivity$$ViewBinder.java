/*
 * Connects the three share buttons of the WXEntryActivity layout to the activity's one onClick
 * method. bind looks up each button by id, and ButterKnife's findRequiredView throws if that id is
 * not in the layout. Each listener is a DebouncingOnClickListener, so a quick second tap is
 * dropped before it reaches onClick.
 */
package com.lannezo.huidu.wxapi;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class WXEntryActivity$$ViewBinder<T extends WXEntryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_share_timeline, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_share_session, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_share_close, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onClick(clicked);
        }
      });
  }

  /**
   * There is nothing to undo here, because bind keeps no references on the target; the listeners
   * stay attached to the views.
   */
  @Override public void unbind(T target) {
  }
}
