/*
 * Finds each required view of AppMsgActivity's layout, stores it in the matching field and
 * attaches click listeners that call the activity's handler methods. bind must run after the
 * layout is set; unbind clears the view fields.
 */
package com.lannezo.robot.phone.ui.mine.second;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class AppMsgActivity$$ViewBinder<T extends AppMsgActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout. The text string names the
    // field or method in that error.
    view = finder.findRequiredView(source, R.id.ll_second, "field 'second'");
    target.second = finder.castView(view, R.id.ll_second, "field 'second'");
    view = finder.findRequiredView(source, R.id.btn_app_msg_comment, "field 'comment' and method 'commentMsg'");
    target.comment = finder.castView(view, R.id.btn_app_msg_comment, "field 'comment'");
    // The debouncing listener ignores clicks that arrive before the previous click has been
    // handled, so a double tap opens only one list.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.commentMsg();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_app_msg_like, "field 'like' and method 'likeMsg'");
    target.like = finder.castView(view, R.id.btn_app_msg_like, "field 'like'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.likeMsg();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_app_msg_system, "field 'system' and method 'systemMsg'");
    target.system = finder.castView(view, R.id.btn_app_msg_system, "field 'system'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.systemMsg();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_titlebar_title, "field 'title'");
    // The back arrow gets only a click handler and no field, so unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
  }

  /**
   * Only the fields are cleared. The click listeners stay on the views and still refer to the
   * target.
   */
  @Override public void unbind(T target) {
    target.second = null;
    target.comment = null;
    target.like = null;
    target.system = null;
    target.title = null;
  }
}
