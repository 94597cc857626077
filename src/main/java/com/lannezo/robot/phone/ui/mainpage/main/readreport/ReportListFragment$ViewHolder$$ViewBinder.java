package com.lannezo.robot.phone.ui.mainpage.main.readreport;

import android.view.View;

import butterknife.ButterKnife;

import com.lannezo.huidu.R;

public class ReportListFragment$ViewHolder$$ViewBinder<T extends ReportListFragment.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * item_report_list must contain all five ids, or creating a ViewHolder throws. The fields are
   * bound in a different order than they are declared; the order has no effect.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_img_item, "field 'ivImgItem'");
    target.ivImgItem = finder.castView(view, R.id.iv_img_item, "field 'ivImgItem'");
    view = finder.findRequiredView(source, R.id.tv_update_time, "field 'tvUpdateTime'");
    target.tvUpdateTime = finder.castView(view, R.id.tv_update_time, "field 'tvUpdateTime'");
    view = finder.findRequiredView(source, R.id.tv_name_item, "field 'tvNameItem'");
    target.tvNameItem = finder.castView(view, R.id.tv_name_item, "field 'tvNameItem'");
    view = finder.findRequiredView(source, R.id.tv_name_item_1, "field 'tvNameItem1'");
    target.tvNameItem1 = finder.castView(view, R.id.tv_name_item_1, "field 'tvNameItem1'");
    view = finder.findRequiredView(source, R.id.tv_duration, "field 'tvDuration'");
    target.tvDuration = finder.castView(view, R.id.tv_duration, "field 'tvDuration'");
  }

  /**
   * After this, binding data into the holder throws on its first field.
   */
  @Override public void unbind(T target) {
    target.ivImgItem = null;
    target.tvUpdateTime = null;
    target.tvNameItem = null;
    target.tvNameItem1 = null;
    target.tvDuration = null;
  }
}
