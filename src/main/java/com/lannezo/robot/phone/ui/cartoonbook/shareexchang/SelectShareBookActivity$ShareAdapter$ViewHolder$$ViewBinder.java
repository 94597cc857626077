/*
 * Binds the eight child views of one grid cell, inflated from item_book_shelf, to the fields of
 * the adapter's ViewHolder. The holder's constructor triggers this through ButterKnife.bind before
 * it sets the default state of those views.
 */
package com.lannezo.robot.phone.ui.cartoonbook.shareexchang;

import android.view.View;

import butterknife.ButterKnife;

import com.lannezo.huidu.R;

public class SelectShareBookActivity$ShareAdapter$ViewHolder$$ViewBinder<T extends SelectShareBookActivity.ShareAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every id is required, so the item layout must contain all eight views or creating a holder
   * fails. No click listeners are set here, because item clicks are wired in the adapter's
   * bindItem.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_img_item, "field 'ivImgItem'");
    target.ivImgItem = finder.castView(view, R.id.iv_img_item, "field 'ivImgItem'");
    view = finder.findRequiredView(source, R.id.tv_name_item, "field 'tvNameItem'");
    target.tvNameItem = finder.castView(view, R.id.tv_name_item, "field 'tvNameItem'");
    view = finder.findRequiredView(source, R.id.tv_tran_bg, "field 'tvTranBg'");
    target.tvTranBg = finder.castView(view, R.id.tv_tran_bg, "field 'tvTranBg'");
    view = finder.findRequiredView(source, R.id.tv_read_books, "field 'tvReadTimes'");
    target.tvReadTimes = finder.castView(view, R.id.tv_read_books, "field 'tvReadTimes'");
    view = finder.findRequiredView(source, R.id.iv_tip_need_record, "field 'tipNeedRecord'");
    target.tipNeedRecord = finder.castView(view, R.id.iv_tip_need_record, "field 'tipNeedRecord'");
    view = finder.findRequiredView(source, R.id.fra_tran_bg, "field 'trab_layout'");
    target.trab_layout = finder.castView(view, R.id.fra_tran_bg, "field 'trab_layout'");
    view = finder.findRequiredView(source, R.id.fra_select, "field 'trab_select'");
    target.trab_select = finder.castView(view, R.id.fra_select, "field 'trab_select'");
    view = finder.findRequiredView(source, R.id.iv_select, "field 'ivSelectFlag'");
    target.ivSelectFlag = finder.castView(view, R.id.iv_select, "field 'ivSelectFlag'");
  }

  /**
   * Clears the same eight fields that bind filled and leaves the views themselves untouched.
   */
  @Override public void unbind(T target) {
    target.ivImgItem = null;
    target.tvNameItem = null;
    target.tvTranBg = null;
    target.tvReadTimes = null;
    target.tipNeedRecord = null;
    target.trab_layout = null;
    target.trab_select = null;
    target.ivSelectFlag = null;
  }
}
