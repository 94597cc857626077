/*
 * Connects AlbumsContentActivity's annotated fields to views found by resource ID, and attaches
 * debounced click handlers that call goSearch and back. findRequiredView fails with the quoted
 * field or method description when a view is missing, and castView converts the view to the
 * field's type. The no-content view is assigned uncast as a plain View. unbind clears every bound
 * field; the back button has a listener but no field.
 */
package com.lannezo.robot.phone.ui.listen.newlisten;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class AlbumsContentActivity$$ViewBinder<T extends AlbumsContentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitleName'");
    target.tvTitleName = finder.castView(view, R.id.tv_titlebar_title, "field 'tvTitleName'");
    view = finder.findRequiredView(source, R.id.rv_msg_container, "field 'rvAdlumContainer'");
    target.rvAdlumContainer = finder.castView(view, R.id.rv_msg_container, "field 'rvAdlumContainer'");
    view = finder.findRequiredView(source, R.id.iv_titlebar_right_icon, "field 'searchButoon' and method 'goSearch'");
    target.searchButoon = finder.castView(view, R.id.iv_titlebar_right_icon, "field 'searchButoon'");
    // The debouncing listener drops clicks that arrive in quick succession, so one burst of taps
    // reaches goSearch once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goSearch();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_no_content, "field 'noConeten'");
    target.noConeten = view;
    view = finder.findRequiredView(source, R.id.layout_push, "field 'layout_push'");
    target.layout_push = finder.castView(view, R.id.layout_push, "field 'layout_push'");
    view = finder.findRequiredView(source, R.id.layout_collect, "field 'layout_collect'");
    target.layout_collect = finder.castView(view, R.id.layout_collect, "field 'layout_collect'");
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
  }

  /**
   * The search and back listeners stay on their views; only the field references are cleared.
   */
  @Override public void unbind(T target) {
    target.tvTitleName = null;
    target.rvAdlumContainer = null;
    target.searchButoon = null;
    target.noConeten = null;
    target.layout_push = null;
    target.layout_collect = null;
  }
}
