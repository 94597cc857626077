/*
 * Connects the activity's title-bar views to its fields and click handlers. bind looks up each
 * required view by id and casts it into the target's field. It also attaches debounced click
 * listeners that call showGuide with the clicked view, or back. unbind sets the three view fields
 * back to null and leaves the listeners on the views.
 */
package com.lannezo.robot.phone.ui.cartoonbook.diycartoon;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class DIYCartoonActivity$$ViewBinder<T extends com.lannezo.robot.phone.ui.cartoonbook.diycartoon.DIYCartoonActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.title = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'title'"), R.id.tv_titlebar_title, "field 'title'");
    target.rightBtn = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_titlebar_right_text, "field 'rightBtn'"), R.id.tv_titlebar_right_text, "field 'rightBtn'");
    // A single lookup serves both the rightIBtn field and the showGuide listener, so the cast and
    // the click wiring apply to the same view.
    View view = (View)finder.findRequiredView(source, R.id.iv_titlebar_right_icon, "field 'rightIBtn' and method 'showGuide'");
    target.rightIBtn = (ImageView)finder.castView(view, R.id.iv_titlebar_right_icon, "field 'rightIBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showGuide(v);
      }
    });
    // The back icon only gets a click handler and is stored in no field, so unbind has nothing to
    // clear for it.
    view = (View)finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.title = null;
    target.rightBtn = null;
    target.rightIBtn = null;
  }
}
