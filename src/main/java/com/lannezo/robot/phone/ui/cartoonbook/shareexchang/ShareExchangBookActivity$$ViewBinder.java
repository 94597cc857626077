/*
 * Connects ShareExchangBookActivity's annotated fields to views in its inflated layout and routes
 * clicks to its handler methods. bind looks up each id with findRequiredView, which fails when the
 * id is absent. It casts each result to the field's declared type and, for clickable ids, attaches
 * a DebouncingOnClickListener that calls into the target. Four tab views share refrashView, the
 * back arrow calls back and the right title-bar icon calls selecShareBook. unbind clears the same
 * twelve fields again.
 */
package com.lannezo.robot.phone.ui.cartoonbook.shareexchang;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class ShareExchangBookActivity$$ViewBinder<T extends com.lannezo.robot.phone.ui.cartoonbook.shareexchang.ShareExchangBookActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Must run after the content view is set, since every lookup here is required. The quoted
   * descriptions only appear in the error raised for a missing or wrongly typed view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The local view is reused for every lookup, so each listener below is attached to the view
    // found just before it.
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_titlebar_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.support_book, "field 'supportBtn' and method 'refrashView'");
    target.supportBtn = finder.castView(view, R.id.support_book, "field 'supportBtn'");
    // The debouncing listener drops repeat clicks that arrive before the previous one has been
    // handled, so a fast double tap triggers refrashView once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          target.refrashView(clicked);
        }
      });
    // allBookBtn is wired to refrashView too, but refrashView has no case for its id and returns
    // without loading anything.
    view = finder.findRequiredView(source, R.id.all_book, "field 'allBookBtn' and method 'refrashView'");
    target.allBookBtn = finder.castView(view, R.id.all_book, "field 'allBookBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          target.refrashView(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.un_support_myrecord, "field 'cartoonRecord' and method 'refrashView'");
    target.cartoonRecord = finder.castView(view, R.id.un_support_myrecord, "field 'cartoonRecord'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          target.refrashView(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.no_books, "field 'noBooks'");
    target.noBooks = finder.castView(view, R.id.no_books, "field 'noBooks'");
    view = finder.findRequiredView(source, R.id.un_support_book, "field 'unSupportBtn' and method 'refrashView'");
    target.unSupportBtn = finder.castView(view, R.id.un_support_book, "field 'unSupportBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          target.refrashView(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.rv_cartoon_grid, "field 'rvCartoonGrid'");
    target.rvCartoonGrid = finder.castView(view, R.id.rv_cartoon_grid, "field 'rvCartoonGrid'");
    // The back handler takes no argument, so the clicked view is not passed on.
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "field 'ivBack' and method 'back'");
    target.ivBack = finder.castView(view, R.id.iv_titlebar_back, "field 'ivBack'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          target.back();
        }
      });
    view = finder.findRequiredView(source, R.id.im_supportbook, "field 'supportbook'");
    target.supportbook = finder.castView(view, R.id.im_supportbook, "field 'supportbook'");
    view = finder.findRequiredView(source, R.id.ll_book_shelf_tab, "field 'head'");
    target.head = finder.castView(view, R.id.ll_book_shelf_tab, "field 'head'");
    view = finder.findRequiredView(source, R.id.sw_cartoon_grid, "field 'swCartoonGrid'");
    target.swCartoonGrid = finder.castView(view, R.id.sw_cartoon_grid, "field 'swCartoonGrid'");
    // The right title-bar icon is made visible and given its image in initViews; its click opens
    // the book-selection screen.
    view = finder.findRequiredView(source, R.id.iv_titlebar_right_icon, "field 'rightIv' and method 'selecShareBook'");
    target.rightIv = finder.castView(view, R.id.iv_titlebar_right_icon, "field 'rightIv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          target.selecShareBook();
        }
      });
  }

  /**
   * Only the fields are nulled here; the listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.supportBtn = null;
    target.allBookBtn = null;
    target.cartoonRecord = null;
    target.noBooks = null;
    target.unSupportBtn = null;
    target.rvCartoonGrid = null;
    target.ivBack = null;
    target.supportbook = null;
    target.head = null;
    target.swCartoonGrid = null;
    target.rightIv = null;
  }
}
