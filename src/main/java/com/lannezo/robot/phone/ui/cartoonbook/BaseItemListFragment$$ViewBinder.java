/*
 * Wires the views of a BaseItemListFragment's layout into its fields. bind looks up each of the
 * four views by id in source, casts it into the matching field, and gives the back icon and the
 * search icon a click listener that calls goBack or gotoSearch on the target. unbind nulls the
 * same four fields. bind has to run before the fragment reads any of them.
 */
package com.lannezo.robot.phone.ui.cartoonbook;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class BaseItemListFragment$$ViewBinder<T extends BaseItemListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is missing, so the layout must
    // hold all four ids.
    view = finder.findRequiredView(source, R.id.rv_base_item_list, "field 'rvBaseItemList'");
    target.rvBaseItemList = finder.castView(view, R.id.rv_base_item_list, "field 'rvBaseItemList'");
    view = finder.findRequiredView(source, R.id.iv_titlebar_right_icon, "field 'ivTitlebarRightIcon' and method 'gotoSearch'");
    target.ivTitlebarRightIcon = finder.castView(view, R.id.iv_titlebar_right_icon, "field 'ivTitlebarRightIcon'");
    // DebouncingOnClickListener drops a second tap in the same frame, so a fast double tap starts
    // the search once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.gotoSearch(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitlebarTitle'");
    target.tvTitlebarTitle = finder.castView(view, R.id.tv_titlebar_title, "field 'tvTitlebarTitle'");
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "field 'ivBack' and method 'goBack'");
    target.ivBack = finder.castView(view, R.id.iv_titlebar_back, "field 'ivBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goBack(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.rvBaseItemList = null;
    target.ivTitlebarRightIcon = null;
    target.tvTitlebarTitle = null;
    target.ivBack = null;
  }
}
