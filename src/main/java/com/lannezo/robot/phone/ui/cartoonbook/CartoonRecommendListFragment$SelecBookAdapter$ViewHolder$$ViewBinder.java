/*
 * Looks up each required view of one recommendation row by resource id and stores it in the
 * matching field of the row holder. No click handlers are wired here; the adapter attaches them on
 * each bind. The holder's constructor calls bind before it configures the tag container and the
 * set picker.
 */
package com.lannezo.robot.phone.ui.cartoonbook;

import android.view.View;

import butterknife.ButterKnife;

import com.lannezo.huidu.R;

public class CartoonRecommendListFragment$SelecBookAdapter$ViewHolder$$ViewBinder<T extends CartoonRecommendListFragment.SelecBookAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when an id is absent from the row view, so the row layout must
    // contain every id listed here.
    view = finder.findRequiredView(source, R.id.iv_img_item, "field 'ivImgItem'");
    // castView casts to the field's declared type, so the image, text, tag-container and picker
    // classes in the layout must match those fields.
    target.ivImgItem = finder.castView(view, R.id.iv_img_item, "field 'ivImgItem'");
    view = finder.findRequiredView(source, R.id.add_mark, "field 'addMark'");
    target.addMark = finder.castView(view, R.id.add_mark, "field 'addMark'");
    view = finder.findRequiredView(source, R.id.iv_buy_book, "field 'buyBook'");
    target.buyBook = finder.castView(view, R.id.iv_buy_book, "field 'buyBook'");
    view = finder.findRequiredView(source, R.id.iv_img_recommnd, "field 'recommend'");
    target.recommend = finder.castView(view, R.id.iv_img_recommnd, "field 'recommend'");
    view = finder.findRequiredView(source, R.id.tv_name_item, "field 'tvNameItem'");
    target.tvNameItem = finder.castView(view, R.id.tv_name_item, "field 'tvNameItem'");
    view = finder.findRequiredView(source, R.id.tv_book_author, "field 'tvAuthor'");
    target.tvAuthor = finder.castView(view, R.id.tv_book_author, "field 'tvAuthor'");
    view = finder.findRequiredView(source, R.id.tv_name_item_1, "field 'tvNameItem1'");
    target.tvNameItem1 = finder.castView(view, R.id.tv_name_item_1, "field 'tvNameItem1'");
    view = finder.findRequiredView(source, R.id.rl_audo_label, "field 'layout'");
    // layout and vertical_line are declared as plain Views, so they are stored without a cast; the
    // same holds for the vertical line below.
    target.layout = view;
    view = finder.findRequiredView(source, R.id.ll_tags_list, "field 'll_tags_list'");
    target.ll_tags_list = finder.castView(view, R.id.ll_tags_list, "field 'll_tags_list'");
    view = finder.findRequiredView(source, R.id.recy_cartoon_set, "field 'list'");
    target.list = finder.castView(view, R.id.recy_cartoon_set, "field 'list'");
    view = finder.findRequiredView(source, R.id.vertical_line, "field 'vertical_line'");
    target.vertical_line = view;
    view = finder.findRequiredView(source, R.id.recy_cartoon_set_layout, "field 'linearLayout'");
    target.linearLayout = finder.castView(view, R.id.recy_cartoon_set_layout, "field 'linearLayout'");
  }

  @Override
  public void unbind(T target) {
    // Every field that bind filled is set back to null, so the holder keeps no references to the
    // row views.
    target.ivImgItem = null;
    target.addMark = null;
    target.buyBook = null;
    target.recommend = null;
    target.tvNameItem = null;
    target.tvAuthor = null;
    target.tvNameItem1 = null;
    target.layout = null;
    target.ll_tags_list = null;
    target.list = null;
    target.vertical_line = null;
    target.linearLayout = null;
  }
}
