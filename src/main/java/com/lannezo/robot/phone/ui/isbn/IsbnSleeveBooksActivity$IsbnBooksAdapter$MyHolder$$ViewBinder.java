/*
 * Butter Knife binder for one row of the ISBN chooser list. bind finds the cover, the two text
 * lines, the button text, the row layout, the tag container and the "new" badge by id and stores
 * them in the holder. unbind sets those fields back to null. Each view is required, so the row
 * layout must contain all seven ids.
 */
package com.lannezo.robot.phone.ui.isbn;

import android.view.View;

import butterknife.ButterKnife;

import com.lannezo.huidu.R;

public class IsbnSleeveBooksActivity$IsbnBooksAdapter$MyHolder$$ViewBinder<T extends IsbnSleeveBooksActivity.IsbnBooksAdapter.MyHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView casts each found view to the declared type of its field.
    view = finder.findRequiredView(source, R.id.iv_img_item, "field 'ivImgItem'");
    target.ivImgItem = finder.castView(view, R.id.iv_img_item, "field 'ivImgItem'");
    view = finder.findRequiredView(source, R.id.tv_name_item, "field 'tvNameItem'");
    target.tvNameItem = finder.castView(view, R.id.tv_name_item, "field 'tvNameItem'");
    view = finder.findRequiredView(source, R.id.tv_name_item_1, "field 'tvNameItem1'");
    target.tvNameItem1 = finder.castView(view, R.id.tv_name_item_1, "field 'tvNameItem1'");
    view = finder.findRequiredView(source, R.id.tv_btn, "field 'tvBtn'");
    target.tvBtn = finder.castView(view, R.id.tv_btn, "field 'tvBtn'");
    // Kept as a plain View with no cast, since the holder only attaches a click listener to it.
    view = finder.findRequiredView(source, R.id.rl_cartoon_recommend, "field 'layout'");
    target.layout = view;
    view = finder.findRequiredView(source, R.id.ll_tags_list, "field 'll_tags_list'");
    target.ll_tags_list = finder.castView(view, R.id.ll_tags_list, "field 'll_tags_list'");
    view = finder.findRequiredView(source, R.id.iv_new_lable, "field 'ivNew'");
    target.ivNew = finder.castView(view, R.id.iv_new_lable, "field 'ivNew'");
  }

  /**
   * Clears every field that bind set, in the same set of seven.
   */
  @Override public void unbind(T target) {
    target.ivImgItem = null;
    target.tvNameItem = null;
    target.tvNameItem1 = null;
    target.tvBtn = null;
    target.layout = null;
    target.ll_tags_list = null;
    target.ivNew = null;
  }
}
