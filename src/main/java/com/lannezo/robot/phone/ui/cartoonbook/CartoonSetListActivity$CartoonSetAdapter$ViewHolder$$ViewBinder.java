/*
 * Fills the five view fields of one book row's ViewHolder from that row's root view. Each view is
 * found by id, cast to the field's type, and stored. A missing id fails the lookup. unbind sets
 * the same five fields back to null.
 */
package com.lannezo.robot.phone.ui.cartoonbook;

import android.view.View;

import butterknife.ButterKnife;

import com.lannezo.huidu.R;

public class CartoonSetListActivity$CartoonSetAdapter$ViewHolder$$ViewBinder<T extends CartoonSetListActivity.CartoonSetAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_book_name, "field 'name'");
    target.name = finder.castView(view, R.id.tv_book_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.iv_book_image, "field 'image'");
    target.image = finder.castView(view, R.id.iv_book_image, "field 'image'");
    view = finder.findRequiredView(source, R.id.iv_book_recommend, "field 'recommend'");
    target.recommend = finder.castView(view, R.id.iv_book_recommend, "field 'recommend'");
    view = finder.findRequiredView(source, R.id.kid_read_times, "field 'readTimes'");
    target.readTimes = finder.castView(view, R.id.kid_read_times, "field 'readTimes'");
    view = finder.findRequiredView(source, R.id.tv_book_desc, "field 'desc'");
    target.desc = finder.castView(view, R.id.tv_book_desc, "field 'desc'");
  }

  @Override public void unbind(T target) {
    target.name = null;
    target.image = null;
    target.recommend = null;
    target.readTimes = null;
    target.desc = null;
  }
}
