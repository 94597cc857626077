/*
 * Binds WifiTestFragment's layout. The current-SSID text view goes into tvCurrentSsid, and the
 * test button calls onTestClick through a debouncing listener. unbind clears only the text field.
 */
package com.lannezo.robot.phone.ui.test;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class WifiTestFragment$$ViewBinder<T extends WifiTestFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_currentSsid, "field 'tvCurrentSsid'");
    target.tvCurrentSsid = finder.castView(view, R.id.tv_currentSsid, "field 'tvCurrentSsid'");
    view = finder.findRequiredView(source, R.id.btn_test, "method 'onTestClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // p0 is the tapped button, passed on as the view argument.
          target.onTestClick(p0);
        }
      });
  }

  @Override
  public void unbind(final T target) {
    target.tvCurrentSsid = null;
  }
}
