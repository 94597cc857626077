/*
 * Fills the seven row fields of BaseItemListFragment.MyListView.ViewHolder from one inflated list
 * item. Each id is looked up as a required view. All but the row container are cast to their field
 * types. unbind nulls the same seven fields. The ViewHolder constructor runs this bind through
 * ButterKnife.bind before it touches ll_tags_list.
 */
package com.lannezo.robot.phone.ui.cartoonbook;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.ui.cartoonbook.view.TagsContainerLayout;

public class BaseItemListFragment$MyListView$ViewHolder$$ViewBinder<T extends BaseItemListFragment.MyListView.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_img_item, "field 'ivImgItem'");
    target.ivImgItem = finder.castView(view, R.id.iv_img_item, "field 'ivImgItem'");
    view = finder.findRequiredView(source, R.id.tv_name_item, "field 'tvNameItem'");
    target.tvNameItem = finder.castView(view, R.id.tv_name_item, "field 'tvNameItem'");
    view = finder.findRequiredView(source, R.id.tv_name_item_1, "field 'tvNameItem1'");
    target.tvNameItem1 = finder.castView(view, R.id.tv_name_item_1, "field 'tvNameItem1'");
    view = finder.findRequiredView(source, R.id.tv_btn, "field 'tvBtn'");
    target.tvBtn = finder.castView(view, R.id.tv_btn, "field 'tvBtn'");
    // The row container is stored without a cast because the field is a plain View. It is the
    // click target that opens the book.
    view = finder.findRequiredView(source, R.id.rl_cartoon_recommend, "field 'layout'");
    target.layout = view;
    // Cast to TagsContainerLayout, so a layout with another view type at this id fails here when
    // the row is created, not later when tags are filled.
    view = finder.findRequiredView(source, R.id.ll_tags_list, "field 'll_tags_list'");
    target.ll_tags_list = finder.castView(view, R.id.ll_tags_list, "field 'll_tags_list'");
    view = finder.findRequiredView(source, R.id.iv_new_lable, "field 'ivNew'");
    target.ivNew = finder.castView(view, R.id.iv_new_lable, "field 'ivNew'");
  }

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
