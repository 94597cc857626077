/*
 * Binds the views of SelectShareBookActivity's layout to its fields and wires the title-bar and
 * tab clicks to its methods. bind looks up each id with findRequiredView, so a layout that lacks
 * any of these ids fails at bind time instead of leaving a null field. unbind later clears the
 * same eight fields.
 */
package com.lannezo.robot.phone.ui.cartoonbook.shareexchang;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class SelectShareBookActivity$$ViewBinder<T extends SelectShareBookActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_titlebar_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "field 'ivBack' and method 'back'");
    target.ivBack = finder.castView(view, R.id.iv_titlebar_back, "field 'ivBack'");
    // ButterKnife's debouncing listener ignores a click that arrives while an earlier bound click
    // is still being handled, so a fast double tap does not run back() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.no_books, "field 'noBooks'");
    target.noBooks = finder.castView(view, R.id.no_books, "field 'noBooks'");
    view = finder.findRequiredView(source, R.id.rv_cartoon_grid, "field 'rvCartoonGrid'");
    target.rvCartoonGrid = finder.castView(view, R.id.rv_cartoon_grid, "field 'rvCartoonGrid'");
    view = finder.findRequiredView(source, R.id.support_book, "field 'supportBtn' and method 'refrashView'");
    target.supportBtn = finder.castView(view, R.id.support_book, "field 'supportBtn'");
    // Both tab views call the same refrashView and pass the clicked view. That method checks the
    // view's id to decide which tab to show.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.refrashView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.un_support_myrecord, "field 'cartoonRecord' and method 'refrashView'");
    target.cartoonRecord = finder.castView(view, R.id.un_support_myrecord, "field 'cartoonRecord'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.refrashView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_titlebar_right_icon, "field 'rightIcon' and method 'shareMoments'");
    target.rightIcon = finder.castView(view, R.id.iv_titlebar_right_icon, "field 'rightIcon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.shareMoments();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_titlebar_right_text, "field 'selectSum'");
    target.selectSum = finder.castView(view, R.id.tv_titlebar_right_text, "field 'selectSum'");
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.ivBack = null;
    target.noBooks = null;
    target.rvCartoonGrid = null;
    target.supportBtn = null;
    target.cartoonRecord = null;
    target.rightIcon = null;
    target.selectSum = null;
  }
}
