/*
 * Connects FreeCartoonActivity's list, title and history views to its fields and clicks. The
 * history text view is stored in a field and also gets a debounced listener calling
 * applyHistory(), while the back icon only gets a listener calling back(). unbind nulls the three
 * fields.
 */
package com.lannezo.robot.phone.ui.freecartoon;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class FreeCartoonActivity$$ViewBinder<T extends FreeCartoonActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_startingline_container, "field 'list'");
    target.list = finder.castView(view, R.id.rv_startingline_container, "field 'list'");
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_titlebar_title, "field 'title'");
    // One lookup serves both the field and the click binding, which is why the description names
    // both.
    view = finder.findRequiredView(source, R.id.tv_buy_book, "field 'applyHistory' and method 'applyHistory'");
    target.applyHistory = finder.castView(view, R.id.tv_buy_book, "field 'applyHistory'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.applyHistory();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.back();
      }
    });
  }

  @Override public void unbind(T target) {
    target.list = null;
    target.title = null;
    target.applyHistory = null;
  }
}
