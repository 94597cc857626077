/*
 * Binds CollectionBookActivity's title bar, title text, list and empty-state views to its fields,
 * and wires the back button to call back(). Each lookup uses findRequiredView, so a layout missing
 * any of these ids fails at bind time instead of leaving a null field.
 */
package com.lannezo.robot.phone.ui.mine.second;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class CollectionBookActivity$$ViewBinder<T extends com.lannezo.robot.phone.ui.mine.second.CollectionBookActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar_baselist, "field 'titleLayout'");
    target.titleLayout = view;
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'text'");
    target.text = finder.castView(view, R.id.tv_titlebar_title, "field 'text'");
    view = finder.findRequiredView(source, R.id.listView, "field 'list'");
    target.list = finder.castView(view, R.id.listView, "field 'list'");
    view = finder.findRequiredView(source, R.id.no_collect, "field 'noCollect'");
    target.noCollect = finder.castView(view, R.id.no_collect, "field 'noCollect'");
    // The back view is only looked up to attach a listener; it is not stored on the target.
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled.
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.back();
        }
      });
  }

  /**
   * Only the four view fields are cleared here; the back button's listener stays on the view.
   */
  @Override
  public void unbind(T target) {
    target.titleLayout = null;
    target.text = null;
    target.list = null;
    target.noCollect = null;
  }
}
