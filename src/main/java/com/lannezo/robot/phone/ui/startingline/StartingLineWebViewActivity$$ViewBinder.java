/*
 * Connects StartingLineWebViewActivity's layout to its fields. bind looks up the title text view
 * and the web view by id, casts them into the activity's fields and makes the back icon call
 * back(). unbind clears the two fields again.
 */
package com.lannezo.robot.phone.ui.startingline;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class StartingLineWebViewActivity$$ViewBinder<T extends StartingLineWebViewActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitlebarTitle'");
    target.tvTitlebarTitle = finder.castView(view, R.id.tv_titlebar_title, "field 'tvTitlebarTitle'");
    view = finder.findRequiredView(source, R.id.web_view, "field 'webView'");
    target.webView = finder.castView(view, R.id.web_view, "field 'webView'");
    // The back icon is not stored in a field. Its debouncing listener collapses taps that come in
    // quick succession and forwards the click to back().
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.back();
        }
      });
  }

  @Override
  public void unbind(final T target) {
    target.tvTitlebarTitle = null;
    target.webView = null;
  }
}
