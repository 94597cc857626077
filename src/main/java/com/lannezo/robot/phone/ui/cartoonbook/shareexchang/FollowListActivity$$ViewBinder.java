/*
 * Wires FollowListActivity's layout views into its fields and click handlers, then clears them
 * again. bind must run after the activity's content view is set, because each lookup searches
 * source for an id and fails if that id is missing. The back arrow routes to back. Both tab labels
 * route to refrashView with the tapped view, which picks the mode from that view's id.
 */
package com.lannezo.robot.phone.ui.cartoonbook.shareexchang;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class FollowListActivity$$ViewBinder<T extends FollowListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text only names the field in the error raised when the id is absent from the
    // layout.
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_titlebar_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "field 'ivBack' and method 'back'");
    target.ivBack = finder.castView(view, R.id.iv_titlebar_back, "field 'ivBack'");
    // DebouncingOnClickListener collapses rapid repeat taps into a single call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.rv_cartoon_grid, "field 'rvCartoonGrid'");
    target.rvCartoonGrid = finder.castView(view, R.id.rv_cartoon_grid, "field 'rvCartoonGrid'");
    view = finder.findRequiredView(source, R.id.support_book, "field 'supportBtn' and method 'refrashView'");
    target.supportBtn = finder.castView(view, R.id.support_book, "field 'supportBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refrashView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.un_support_myrecord, "field 'cartoonRecord' and method 'refrashView'");
    target.cartoonRecord = finder.castView(view, R.id.un_support_myrecord, "field 'cartoonRecord'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refrashView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_titlebar_right_icon, "field 'rightIcon'");
    target.rightIcon = finder.castView(view, R.id.iv_titlebar_right_icon, "field 'rightIcon'");
    view = finder.findRequiredView(source, R.id.chat_change_list, "field 'bottom'");
    // bottom is declared as a plain View, so no cast is needed.
    target.bottom = view;
  }

  @Override
  public void unbind(T target) {
    // Nulling every bound field releases the views so the activity no longer holds them.
    target.tvTitle = null;
    target.ivBack = null;
    target.rvCartoonGrid = null;
    target.supportBtn = null;
    target.cartoonRecord = null;
    target.rightIcon = null;
    target.bottom = null;
  }
}
