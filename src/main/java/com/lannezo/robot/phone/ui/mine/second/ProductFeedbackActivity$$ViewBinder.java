/*
 * Connects ProductFeedbackActivity's annotated fields and click methods to the views of its layout
 * for ButterKnife. bind resolves each id against source with findRequiredView, which fails when
 * the view is missing, and casts the view into the target field. It installs debounced click
 * listeners that route the back icon to leftBack, the right icon to downBack, the submit button to
 * submit and the tv_buy_book view to recovery. unbind nulls the fields bound here but leaves the
 * listeners attached.
 */
package com.lannezo.robot.phone.ui.mine.second;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class ProductFeedbackActivity$$ViewBinder<T extends ProductFeedbackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The back icon is both a field and a click target, so its listener goes on the same view
    // right after the cast.
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "field 'imTitleLeftbtn' and method 'leftBack'");
    target.imTitleLeftbtn = finder.castView(view, R.id.iv_titlebar_back, "field 'imTitleLeftbtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.leftBack();
      }
    });
    // The right icon still gets its downBack click, although the activity hides it in each of its
    // three titled modes.
    view = finder.findRequiredView(source, R.id.iv_titlebar_right_icon, "field 'imTitledownbtn' and method 'downBack'");
    target.imTitledownbtn = finder.castView(view, R.id.iv_titlebar_right_icon, "field 'imTitledownbtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.downBack();
      }
    });
    view = finder.findRequiredView(source, R.id.rb_advice, "field 'rbAdvice'");
    target.rbAdvice = finder.castView(view, R.id.rb_advice, "field 'rbAdvice'");
    view = finder.findRequiredView(source, R.id.rb_more_book, "field 'rbMoreBook'");
    target.rbMoreBook = finder.castView(view, R.id.rb_more_book, "field 'rbMoreBook'");
    // rgType, group1 to group3 and rg_recovery are the radio groups the activity reads in submit.
    // Each lookup is independent, so the order of binding here does not matter.
    view = finder.findRequiredView(source, R.id.rg_type, "field 'rgType'");
    target.rgType = finder.castView(view, R.id.rg_type, "field 'rgType'");
    view = finder.findRequiredView(source, R.id.group1, "field 'group1'");
    target.group1 = finder.castView(view, R.id.group1, "field 'group1'");
    view = finder.findRequiredView(source, R.id.group2, "field 'group2'");
    target.group2 = finder.castView(view, R.id.group2, "field 'group2'");
    view = finder.findRequiredView(source, R.id.group3, "field 'group3'");
    target.group3 = finder.castView(view, R.id.group3, "field 'group3'");
    view = finder.findRequiredView(source, R.id.rb_music, "field 'rb_music'");
    target.rb_music = finder.castView(view, R.id.rb_music, "field 'rb_music'");
    view = finder.findRequiredView(source, R.id.rb_desc, "field 'rb_desc'");
    target.rb_desc = finder.castView(view, R.id.rb_desc, "field 'rb_desc'");
    view = finder.findRequiredView(source, R.id.rb_image, "field 'rb_image'");
    target.rb_image = finder.castView(view, R.id.rb_image, "field 'rb_image'");
    view = finder.findRequiredView(source, R.id.rb_advertising, "field 'rb_advertising'");
    target.rb_advertising = finder.castView(view, R.id.rb_advertising, "field 'rb_advertising'");
    view = finder.findRequiredView(source, R.id.rb_other, "field 'rb_other'");
    target.rb_other = finder.castView(view, R.id.rb_other, "field 'rb_other'");
    view = finder.findRequiredView(source, R.id.rg_recovery, "field 'rg_recovery'");
    target.rg_recovery = finder.castView(view, R.id.rg_recovery, "field 'rg_recovery'");
    // castView takes its target type from the field, and the activity declares rgReport as a
    // LinearLayout, so the view behind rg_report must be one or the cast fails.
    view = finder.findRequiredView(source, R.id.rg_report, "field 'rgReport'");
    target.rgReport = finder.castView(view, R.id.rg_report, "field 'rgReport'");
    view = finder.findRequiredView(source, R.id.et_text, "field 'etText'");
    target.etText = finder.castView(view, R.id.et_text, "field 'etText'");
    view = finder.findRequiredView(source, R.id.tv_limit, "field 'tvLimit'");
    target.tvLimit = finder.castView(view, R.id.tv_limit, "field 'tvLimit'");
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_titlebar_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_support_mobile, "field 'tvSupportmobile'");
    target.tvSupportmobile = finder.castView(view, R.id.tv_support_mobile, "field 'tvSupportmobile'");
    // tv_buy_right fills the field tvrecovery, which the activity relabels and shows as the submit
    // control in its problem-report mode.
    view = finder.findRequiredView(source, R.id.tv_buy_right, "field 'tvrecovery'");
    target.tvrecovery = finder.castView(view, R.id.tv_buy_right, "field 'tvrecovery'");
    // The submit button is bound both as a field and as the click target for submit.
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'submit'");
    target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.submit();
      }
    });
    // tv_buy_book is bound for clicks only. recovery simply calls submit, so this is a second
    // route into the same submission.
    view = finder.findRequiredView(source, R.id.tv_buy_book, "method 'recovery'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.recovery();
      }
    });
  }

  /**
   * Nulls all 21 fields in the order bind set them. The click-only tv_buy_book view has no field
   * to clear.
   */
  @Override public void unbind(T target) {
    target.imTitleLeftbtn = null;
    target.imTitledownbtn = null;
    target.rbAdvice = null;
    target.rbMoreBook = null;
    target.rgType = null;
    target.group1 = null;
    target.group2 = null;
    target.group3 = null;
    target.rb_music = null;
    target.rb_desc = null;
    target.rb_image = null;
    target.rb_advertising = null;
    target.rb_other = null;
    target.rg_recovery = null;
    target.rgReport = null;
    target.etText = null;
    target.tvLimit = null;
    target.tvTitle = null;
    target.tvSupportmobile = null;
    target.tvrecovery = null;
    target.btnSubmit = null;
  }
}
