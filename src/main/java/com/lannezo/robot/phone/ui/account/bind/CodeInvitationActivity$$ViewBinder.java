/*
 * Binds CodeInvitationActivity's code input and title fields by id and wires two clicks. The
 * submit button calls onClick() and the title bar back icon calls back(). Both handlers take no
 * view argument, so the clicked view is discarded. unbind clears only the two fields, since the
 * clickable views are not stored.
 */
package com.lannezo.robot.phone.ui.account.bind;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class CodeInvitationActivity$$ViewBinder<T extends CodeInvitationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_code, "field 'etCode'");
    target.etCode = finder.castView(view, R.id.et_code, "field 'etCode'");
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_titlebar_title, "field 'title'");
    // The description names only a method because this view is looked up just to attach a
    // listener, not kept in a field.
    view = finder.findRequiredView(source, R.id.btn_submit, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override public void unbind(T target) {
    target.etCode = null;
    target.title = null;
  }
}
