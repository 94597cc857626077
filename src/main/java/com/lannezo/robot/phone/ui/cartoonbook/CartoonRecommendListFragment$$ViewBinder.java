/*
 * Looks up each required view of the fragment's layout by resource id, stores it in the matching
 * field of the target fragment, and attaches click handlers that call the fragment's title-bar and
 * age methods. bind must run on the inflated root view before the fragment touches any of these
 * fields. unbind sets the same fields back to null.
 */
package com.lannezo.robot.phone.ui.cartoonbook;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class CartoonRecommendListFragment$$ViewBinder<T extends CartoonRecommendListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the source view, and the description
    // string names the field in that error, so every id bound here must exist in the layout.
    view = finder.findRequiredView(source, R.id.rv_base_item_list, "field 'rvBaseItemList'");
    // castView casts the found view to the declared type of the target field, so the layout's
    // widget class must match that field.
    target.rvBaseItemList = finder.castView(view, R.id.rv_base_item_list, "field 'rvBaseItemList'");
    view = finder.findRequiredView(source, R.id.iv_titlebar_right_icon, "field 'ivTitlebarRightIcon' and method 'gotoSearch'");
    target.ivTitlebarRightIcon = finder.castView(view, R.id.iv_titlebar_right_icon, "field 'ivTitlebarRightIcon'");
    // ButterKnife's DebouncingOnClickListener drops a click that arrives right after another, so
    // rapid taps call gotoSearch once; the clicked view is passed through.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoSearch(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitlebarTitle'");
    target.tvTitlebarTitle = finder.castView(view, R.id.tv_titlebar_title, "field 'tvTitlebarTitle'");
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "field 'ivBack' and method 'back'");
    target.ivBack = finder.castView(view, R.id.iv_titlebar_back, "field 'ivBack'");
    // The back arrow's click goes to the fragment's back method, which takes no view argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_titlebar_left, "field 'left' and method 'goShopping'");
    target.left = finder.castView(view, R.id.tv_titlebar_left, "field 'left'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goShopping();
      }
    });
    view = finder.findRequiredView(source, R.id.title_bar_baselist, "field 'title'");
    // The title bar field is declared as a plain View, so the found view is stored without a cast.
    target.title = view;
    view = finder.findRequiredView(source, R.id.ll_support_classify, "field 'supportClassify'");
    target.supportClassify = finder.castView(view, R.id.ll_support_classify, "field 'supportClassify'");
    view = finder.findRequiredView(source, R.id.maintag_picker, "field 'mainPicker'");
    target.mainPicker = finder.castView(view, R.id.maintag_picker, "field 'mainPicker'");
    view = finder.findRequiredView(source, R.id.subtag_picker, "field 'subPicker'");
    target.subPicker = finder.castView(view, R.id.subtag_picker, "field 'subPicker'");
    view = finder.findRequiredView(source, R.id.tv_book_tag_age, "field 'bookTagAge' and method 'showChangeCurentAge'");
    target.bookTagAge = finder.castView(view, R.id.tv_book_tag_age, "field 'bookTagAge'");
    // The age label hands itself to showChangeCurentAge, which casts it to a TextView and uses it
    // as the popup anchor.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showChangeCurentAge(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_bg, "field 'convenientBanner'");
    target.convenientBanner = finder.castView(view, R.id.iv_bg, "field 'convenientBanner'");
  }

  @Override
  public void unbind(T target) {
    // Every field that bind filled is set to null, so the target keeps no references to the views.
    target.rvBaseItemList = null;
    target.ivTitlebarRightIcon = null;
    target.tvTitlebarTitle = null;
    target.ivBack = null;
    target.left = null;
    target.title = null;
    target.supportClassify = null;
    target.mainPicker = null;
    target.subPicker = null;
    target.bookTagAge = null;
    target.convenientBanner = null;
  }
}
