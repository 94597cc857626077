/*
 * Routes taps on the QR scan, code entry and title back buttons to VerifyChosenActivity.onClick,
 * which tells them apart by view id. No fields are bound, so unbind has nothing to clear.
 */
package com.lannezo.robot.phone.ui.account.bind;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class VerifyChosenActivity$$ViewBinder<T extends com.lannezo.robot.phone.ui.account.bind.VerifyChosenActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_qrcode, "method 'onClick'");
    // Each of the three debounced listeners passes the tapped view on, since onClick switches on
    // v.getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_code, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.im_title_leftbtn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View v
      ) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
  }
}
