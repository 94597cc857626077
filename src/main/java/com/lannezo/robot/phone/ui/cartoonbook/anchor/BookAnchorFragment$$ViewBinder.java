/*
 * Attaches BookAnchorFragment's views from the inflated root. bind looks up each id, casts it to
 * the field's declared type, and wires the back button and the own-recording row to debounced
 * clicks; unbind nulls every field again. The fragment calls bind from onCreateView and unbind
 * from onDestroyView, so the fields are non-null only between those two calls.
 */
package com.lannezo.robot.phone.ui.cartoonbook.anchor;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class BookAnchorFragment$$ViewBinder<T extends BookAnchorFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the inflated layout, so every id here must
    // exist in it; the string only names the field in that error.
    view = finder.findRequiredView(source, R.id.rv_base_item_list, "field 'rvBaseItemList'");
    target.rvBaseItemList = finder.castView(view, R.id.rv_base_item_list, "field 'rvBaseItemList'");
    view = finder.findRequiredView(source, R.id.title_bar_baselist, "field 'ltTitle'");
    target.ltTitle = view;
    view = finder.findRequiredView(source, R.id.iv_titlebar_right_icon, "field 'ivTitlebarRightIcon'");
    target.ivTitlebarRightIcon = finder.castView(view, R.id.iv_titlebar_right_icon, "field 'ivTitlebarRightIcon'");
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitlebarTitle'");
    target.tvTitlebarTitle = finder.castView(view, R.id.tv_titlebar_title, "field 'tvTitlebarTitle'");
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "field 'ivBack' and method 'back'");
    target.ivBack = finder.castView(view, R.id.iv_titlebar_back, "field 'ivBack'");
    // DebouncingOnClickListener ignores a repeated click that arrives before the previous one is
    // handled, so a double tap calls back only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
    // The row is kept as a plain View because only its visibility and click are used; tapping it
    // calls gotoAnchor.
    view = finder.findRequiredView(source, R.id.rl_my_recordbook, "field 'rlmyrecordbook' and method 'gotoAnchor'");
    target.rlmyrecordbook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.gotoAnchor();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_my_record, "field 'tvmyrecord'");
    target.tvmyrecord = view;
    view = finder.findRequiredView(source, R.id.tv_record_time, "field 'myRecordtime'");
    target.myRecordtime = finder.castView(view, R.id.tv_record_time, "field 'myRecordtime'");
    view = finder.findRequiredView(source, R.id.tv_listentimes, "field 'myListentimes'");
    target.myListentimes = finder.castView(view, R.id.tv_listentimes, "field 'myListentimes'");
    view = finder.findRequiredView(source, R.id.iv_anchor_head, "field 'myHead'");
    target.myHead = finder.castView(view, R.id.iv_anchor_head, "field 'myHead'");
    view = finder.findRequiredView(source, R.id.iv_anchor_head_v, "field 'myHeadHeadV'");
    target.myHeadHeadV = finder.castView(view, R.id.iv_anchor_head_v, "field 'myHeadHeadV'");
    view = finder.findRequiredView(source, R.id.tv_anchor_name, "field 'myName'");
    target.myName = finder.castView(view, R.id.tv_anchor_name, "field 'myName'");
  }

  /**
   * Nulling the fields lets bindRecommend find rlmyrecordbook null and return early once the view
   * is gone.
   */
  @Override public void unbind(T target) {
    target.rvBaseItemList = null;
    target.ltTitle = null;
    target.ivTitlebarRightIcon = null;
    target.tvTitlebarTitle = null;
    target.ivBack = null;
    target.rlmyrecordbook = null;
    target.tvmyrecord = null;
    target.myRecordtime = null;
    target.myListentimes = null;
    target.myHead = null;
    target.myHeadHeadV = null;
    target.myName = null;
  }
}
