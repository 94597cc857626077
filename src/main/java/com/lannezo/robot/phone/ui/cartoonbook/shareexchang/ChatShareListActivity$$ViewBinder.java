/*
 * Connects ChatShareListActivity's views once its layout is inflated. bind looks up each required
 * view by resource id and casts it into the matching activity field. It also attaches click
 * listeners that call back into the activity: back, the two tab handlers, the filter toggle and
 * the send action. unbind clears the same eight fields, so bind must run before any of them is
 * read.
 */
package com.lannezo.robot.phone.ui.cartoonbook.shareexchang;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class ChatShareListActivity$$ViewBinder<T extends ChatShareListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails during binding, rather than later, if the layout lacks that
   * id. The description string names the field or method in that failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_titlebar_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "field 'ivBack' and method 'back'");
    target.ivBack = finder.castView(view, R.id.iv_titlebar_back, "field 'ivBack'");
    // ButterKnife's DebouncingOnClickListener drops a repeat click that arrives before the
    // previous one has been dispatched, so a double tap on back calls target.back() once.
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
    // Both tab views route to the same refrashView and pass the clicked view, so the activity
    // tells the tabs apart by the view's id.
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
    view = finder.findRequiredView(source, R.id.left_text_image, "field 'rightIcon' and method 'filter'");
    target.rightIcon = finder.castView(view, R.id.left_text_image, "field 'rightIcon'");
    // The icon bound as rightIcon is the filter toggle, and each click flips the activity's filter
    // state through filter().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.filter();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_buy_book, "field 'ringhtTV' and method 'finishSelect'");
    target.ringhtTV = finder.castView(view, R.id.tv_buy_book, "field 'ringhtTV'");
    // The text view bound as ringhtTV is the send button, and its click ends the activity through
    // finishSelect().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.finishSelect();
      }
    });
  }

  /**
   * Only the view fields are nulled here; the listeners stay attached to views that are being
   * discarded anyway.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.ivBack = null;
    target.noBooks = null;
    target.rvCartoonGrid = null;
    target.supportBtn = null;
    target.cartoonRecord = null;
    target.rightIcon = null;
    target.ringhtTV = null;
  }
}
