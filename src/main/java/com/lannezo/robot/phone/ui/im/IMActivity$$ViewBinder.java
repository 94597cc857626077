/*
 * Binds IMActivity's back icon, right-hand title-bar icon and title text. Taps on the two icons go
 * to onLeftClick and onRightClick through debouncing listeners, which pass on the tapped view.
 * unbind nulls the three fields but leaves both listeners on their views.
 */
package com.lannezo.robot.phone.ui.im;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class IMActivity$$ViewBinder<T extends IMActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The back icon is both a field and a click target, so one lookup serves both, and the
    // description names both for the error message.
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "field 'ivTitlebarBack' and method 'onLeftClick'");
    target.ivTitlebarBack = finder.castView(view, R.id.iv_titlebar_back, "field 'ivTitlebarBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeftClick(p0);
      }
    });
    // The right icon is bound the same way, and its listener calls onRightClick.
    view = finder.findRequiredView(source, R.id.iv_titlebar_right_icon, "field 'ivTitlebarRightIcon' and method 'onRightClick'");
    target.ivTitlebarRightIcon = finder.castView(view, R.id.iv_titlebar_right_icon, "field 'ivTitlebarRightIcon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitlebarTitle'");
    target.tvTitlebarTitle = finder.castView(view, R.id.tv_titlebar_title, "field 'tvTitlebarTitle'");
  }

  @Override
  public void unbind(T target) {
    target.ivTitlebarBack = null;
    target.ivTitlebarRightIcon = null;
    target.tvTitlebarTitle = null;
  }
}
