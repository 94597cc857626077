/*
 * Wires the confirm-address screen's views into a ConfirmAdressActivity: bind looks up each
 * required view by id in the source, casts it when the target field is narrower than View, and
 * attaches debounced click listeners that call the activity's submit and back methods; unbind
 * clears the four view fields again.
 */
package com.lannezo.robot.phone.ui.freecartoon;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class ConfirmAdressActivity$$ViewBinder<T extends ConfirmAdressActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar_baselist, "field 'titleLayout'");
    target.titleLayout = view;
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_titlebar_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.listView, "field 'list'");
    target.list = finder.castView(view, R.id.listView, "field 'list'");
    // The submit view is looked up once and serves both the field and its click handler, so its
    // description names both.
    view = finder.findRequiredView(source, R.id.submit_add, "field 'submitBtn' and method 'submit'");
    target.submitBtn = finder.castView(view, R.id.submit_add, "field 'submitBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submit();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared here; the click listeners stay attached to their views.
    target.titleLayout = null;
    target.title = null;
    target.list = null;
    target.submitBtn = null;
  }
}
