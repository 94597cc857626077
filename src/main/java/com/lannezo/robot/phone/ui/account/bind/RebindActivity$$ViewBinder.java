/*
 * Wires RebindActivity's six view fields and its four button handlers to the layout by id, and
 * releases the fields on unbind. Three of the buttons are both stored in a field and given a
 * listener, while the rebind button only gets a listener. Each handler runs through a debouncing
 * listener that drops taps arriving before the previous one has been handled.
 */
package com.lannezo.robot.phone.ui.account.bind;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class RebindActivity$$ViewBinder<T extends com.lannezo.robot.phone.ui.account.bind.RebindActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "field 'imTitleLeftbtn'");
    target.imTitleLeftbtn = finder.castView(view, R.id.iv_titlebar_back, "field 'imTitleLeftbtn'");
    view = finder.findRequiredView(source, R.id.iv_rebind, "field 'ivRebind'");
    target.ivRebind = finder.castView(view, R.id.iv_rebind, "field 'ivRebind'");
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvtitle'");
    target.tvtitle = finder.castView(view, R.id.tv_titlebar_title, "field 'tvtitle'");
    // The same view serves as the btnLogout field and as the trigger for logout(). One lookup
    // covers both, and its description names both in any missing-view error.
    view = finder.findRequiredView(source, R.id.btn_logout, "field 'btnLogout' and method 'logout'");
    target.btnLogout = finder.castView(view, R.id.btn_logout, "field 'btnLogout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View v
      ) {
        target.logout();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_leave_group, "field 'btnLeaveGroup' and method 'leaveGroup'");
    target.btnLeaveGroup = finder.castView(view, R.id.btn_leave_group, "field 'btnLeaveGroup'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View v
      ) {
        target.leaveGroup();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_dissolved_group, "field 'btnDissolvedGroup' and method 'dissolvedGroup'");
    target.btnDissolvedGroup = finder.castView(view, R.id.btn_dissolved_group, "field 'btnDissolvedGroup'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View v
      ) {
        target.dissolvedGroup();
      }
    });
    // btn_rebind has no field, so it is looked up only to attach the listener and does not appear
    // in unbind.
    view = finder.findRequiredView(source, R.id.btn_rebind, "method 'rebind'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View v
      ) {
        target.rebind();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Six fields are nulled, matching the six assigned in bind.
    target.imTitleLeftbtn = null;
    target.ivRebind = null;
    target.tvtitle = null;
    target.btnLogout = null;
    target.btnLeaveGroup = null;
    target.btnDissolvedGroup = null;
  }
}
