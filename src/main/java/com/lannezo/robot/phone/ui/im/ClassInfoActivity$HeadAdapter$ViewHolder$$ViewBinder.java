/*
 * Fills one member cell's avatar image and name text from the view that HeadAdapter inflates from
 * item_classmate_head. unbind nulls both fields, so the holder no longer refers to those views.
 */
package com.lannezo.robot.phone.ui.im;

import android.view.View;

import butterknife.ButterKnife;

import com.lannezo.huidu.R;

public class ClassInfoActivity$HeadAdapter$ViewHolder$$ViewBinder<T extends ClassInfoActivity.HeadAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both ids must exist in item_classmate_head, or bind fails when the cell is created.
    view = finder.findRequiredView(source, R.id.iv_head, "field 'head'");
    target.head = finder.castView(view, R.id.iv_head, "field 'head'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'name'");
    target.name = finder.castView(view, R.id.tv_name, "field 'name'");
  }

  @Override
  public void unbind(T target) {
    target.head = null;
    target.name = null;
  }
}
