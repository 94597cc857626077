/*
 * Wires ShareShowActivity's view fields and click handlers to its inflated layout for ButterKnife.
 * bind looks up each id in the source, casts the view into the matching field of the target, and
 * attaches debouncing click listeners that call the target's changeBg, back and share methods.
 * unbind sets the same thirteen view fields back to null. bind must run after the layout has been
 * set, because findRequiredView throws when an id is not found.
 */
package com.lannezo.robot.phone.ui.mine.third;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

/**
 * Generic over T, so a subclass of ShareShowActivity is bound through this same binder with the
 * same fields and handlers.
 */
public class ShareShowActivity$$ViewBinder<T extends ShareShowActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted strings such as "field 'normal'" only label the error thrown when a view is missing
   * or has the wrong type.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.im_normal_white, "field 'normal'");
    // castView casts to the field's declared type through generic inference, so im_normal_white in
    // the layout must be an ImageView or the cast fails here.
    target.normal = finder.castView(view, R.id.im_normal_white, "field 'normal'");
    view = finder.findRequiredView(source, R.id.im_baby_image, "field 'babyImage'");
    target.babyImage = finder.castView(view, R.id.im_baby_image, "field 'babyImage'");
    view = finder.findRequiredView(source, R.id.im_share_top_bg, "field 'shareTopBg'");
    target.shareTopBg = finder.castView(view, R.id.im_share_top_bg, "field 'shareTopBg'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'babyName'");
    target.babyName = finder.castView(view, R.id.tv_name, "field 'babyName'");
    view = finder.findRequiredView(source, R.id.tv_fir_bookname, "field 'firBookName'");
    target.firBookName = finder.castView(view, R.id.tv_fir_bookname, "field 'firBookName'");
    view = finder.findRequiredView(source, R.id.tv_sec_bookname, "field 'secBookName'");
    target.secBookName = finder.castView(view, R.id.tv_sec_bookname, "field 'secBookName'");
    view = finder.findRequiredView(source, R.id.tv_thr_bookname, "field 'thrBookName'");
    target.thrBookName = finder.castView(view, R.id.tv_thr_bookname, "field 'thrBookName'");
    view = finder.findRequiredView(source, R.id.tv_more_item, "field 'moreBookName'");
    target.moreBookName = finder.castView(view, R.id.tv_more_item, "field 'moreBookName'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tv_date, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'tvDesc'");
    target.tvDesc = finder.castView(view, R.id.tv_desc, "field 'tvDesc'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.new_year_background, "field 'newyearBg'");
    target.newyearBg = finder.castView(view, R.id.new_year_background, "field 'newyearBg'");
    view = finder.findRequiredView(source, R.id.parent_layout, "field 'parentlayout'");
    target.parentlayout = finder.castView(view, R.id.parent_layout, "field 'parentlayout'");
    // The three click targets get a listener only and no field, so unbind has nothing to clear for
    // them; the shared view variable is just reused for each lookup.
    view = finder.findRequiredView(source, R.id.tv_change_bg, "method 'changeBg'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.changeBg();
          }
        });
    view = finder.findRequiredView(source, R.id.im_title_leftbtn, "method 'back'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.back();
          }
        });
    view = finder.findRequiredView(source, R.id.btn_share, "method 'share'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.share();
          }
        });
  }

  @Override
  public void unbind(T target) {
    target.normal = null;
    target.babyImage = null;
    target.shareTopBg = null;
    target.babyName = null;
    target.firBookName = null;
    target.secBookName = null;
    target.thrBookName = null;
    target.moreBookName = null;
    target.tvDate = null;
    target.tvDesc = null;
    target.tvTitle = null;
    target.newyearBg = null;
    target.parentlayout = null;
  }
}
