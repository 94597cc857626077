/*
 * ButterKnife binder for TransferOwnerActivity. It assigns the required RecyclerView to rv and
 * makes the title's left button call target.onClick, with repeat taps debounced. unbind clears
 * only rv, because the click listener lives on the view and not on the target.
 */
package com.lannezo.robot.phone.ui.account.addbaby;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class TransferOwnerActivity$$ViewBinder<T extends TransferOwnerActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the layout lacks this id, so a layout change fails at bind time
    // rather than later.
    view = finder.findRequiredView(source, R.id.inviation_layout, "field 'rv'");
    target.rv = finder.castView(view, R.id.inviation_layout, "field 'rv'");
    view = finder.findRequiredView(source, R.id.im_title_leftbtn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.rv = null;
  }
}
