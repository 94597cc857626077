/*
 * Connects QRInvitationActivity's four view fields and two click handlers to views in the inflated
 * layout, and clears those fields on unbind. Each view is looked up by id as required and then
 * cast to the field's declared type. The quoted text names the field or method in the error
 * reported when that id is absent.
 */
package com.lannezo.robot.phone.ui.account.bind;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class QRInvitationActivity$$ViewBinder<T extends com.lannezo.robot.phone.ui.account.bind.QRInvitationActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.qr_bind_robot_qrdecoderview, "field 'qaCode'");
    target.qaCode = finder.castView(view, R.id.qr_bind_robot_qrdecoderview, "field 'qaCode'");
    view = finder.findRequiredView(source, R.id.tv_att_1, "field 'qrdesc'");
    target.qrdesc = finder.castView(view, R.id.tv_att_1, "field 'qrdesc'");
    view = finder.findRequiredView(source, R.id.tv_att_2, "field 'tv_att_2'");
    target.tv_att_2 = finder.castView(view, R.id.tv_att_2, "field 'tv_att_2'");
    view = finder.findRequiredView(source, R.id.inviation_layout, "field 'inviation_layout'");
    target.inviation_layout = finder.castView(view, R.id.inviation_layout, "field 'inviation_layout'");
    view = finder.findRequiredView(source, R.id.open_light, "method 'light'");
    // Taps on the light button reach light() through a debouncing listener. Taps that arrive
    // before the previous one has been handled are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View v
      ) {
        target.light();
      }
    });
    view = finder.findRequiredView(source, R.id.input_code, "method 'inputCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View v
      ) {
        target.inputCode();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only fields are cleared here; the click listeners set in bind stay on their views.
    target.qaCode = null;
    target.qrdesc = null;
    target.tv_att_2 = null;
    target.inviation_layout = null;
  }
}
