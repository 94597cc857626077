/*
 * Butter Knife binder for the ISBN chooser screen. bind finds the list, title and header views by
 * id and stores them in the activity's fields, and it connects the back button to back(). unbind
 * sets those fields back to null.
 */
package com.lannezo.robot.phone.ui.isbn;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class IsbnSleeveBooksActivity$$ViewBinder<T extends IsbnSleeveBooksActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required view that is missing from the layout makes binding fail, naming the field in the
    // message.
    view = finder.findRequiredView(source, R.id.rv_startingline_container, "field 'list'");
    target.list = finder.castView(view, R.id.rv_startingline_container, "field 'list'");
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_titlebar_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.my_reward_head, "field 'rewardHead'");
    target.rewardHead = view;
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'");
    // The debouncing listener drops rapid repeat clicks, so back() is not called twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
  }

  /**
   * The back-button listener is not removed here; only the fields are cleared.
   */
  @Override public void unbind(T target) {
    target.list = null;
    target.title = null;
    target.rewardHead = null;
  }
}
