package com.lannezo.robot.phone.ui.mainpage.main.readreport;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class ReportListFragment$$ViewBinder<T extends ReportListFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The activity binds the same layout, fragment_base_item_list, through new_title. So that layout
   * must contain title_bar_baselist and new_title together, or one of the two screens throws here.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_base_item_list, "field 'rvBaseItemList'");
    target.rvBaseItemList = finder.castView(view, R.id.rv_base_item_list, "field 'rvBaseItemList'");
    view = finder.findRequiredView(source, R.id.title_bar_baselist, "field 'titeleBar'");
    target.titeleBar = view;
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'titele'");
    target.titele = finder.castView(view, R.id.tv_titlebar_title, "field 'titele'");
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'");
    // The debounce drops a second quick tap, so finish is called only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.back();
      }
    });
  }

  /**
   * Called through ButterKnife.unbind in onDestroyView. The back button keeps its listener.
   */
  @Override public void unbind(T target) {
    target.rvBaseItemList = null;
    target.titeleBar = null;
    target.titele = null;
  }
}
