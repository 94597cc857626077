/*
 * ButterKnife-style binder for StartingLineListActivity. bind looks up each required view in the
 * source by id and casts it into the matching target field. It also wires the back button to
 * target.back() through a debouncing click listener. unbind clears the four view fields and leaves
 * the button's listener in place.
 */
package com.lannezo.robot.phone.ui.startingline;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class StartingLineListActivity$$ViewBinder<T extends StartingLineListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description when the id is not in the source, so
    // each of these ids must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.rv_startingline_container, "field 'list'");
    target.list = finder.castView(view, R.id.rv_startingline_container, "field 'list'");
    view = finder.findRequiredView(source, R.id.ll_head, "field 'headLayout'");
    target.headLayout = finder.castView(view, R.id.ll_head, "field 'headLayout'");
    view = finder.findRequiredView(source, R.id.iv_startingline_covor, "field 'iv_startingline_covor'");
    target.iv_startingline_covor = finder.castView(view, R.id.iv_startingline_covor, "field 'iv_startingline_covor'");
    view = finder.findRequiredView(source, R.id.op_docent, "field 'docent'");
    target.docent = finder.castView(view, R.id.op_docent, "field 'docent'");
    view = finder.findRequiredView(source, R.id.btn_back, "method 'back'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.list = null;
    target.headLayout = null;
    target.iv_startingline_covor = null;
    target.docent = null;
  }
}
