/*
 * Fills a ShareAdapter.ViewHolder's image and name fields from its item view through a ButterKnife
 * Finder, using the same required lookup and cast as the activity binder. unbind nulls both fields
 * so the holder no longer refers to the views.
 */
package com.lannezo.robot.phone.ui.cartoonbook.shareexchang;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lannezo.huidu.R;

public class ShareMomentsActivity$ShareAdapter$ViewHolder$$ViewBinder<T extends com.lannezo.robot.phone.ui.cartoonbook.shareexchang.ShareMomentsActivity.ShareAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_img_item, "field 'ivImgItem'");
    target.ivImgItem = finder.castView(view, R.id.iv_img_item, "field 'ivImgItem'");
    view = finder.findRequiredView(source, R.id.tv_name_item, "field 'tvNameItem'");
    target.tvNameItem = finder.castView(view, R.id.tv_name_item, "field 'tvNameItem'");
  }

  @Override public void unbind(T target) {
    target.ivImgItem = null;
    target.tvNameItem = null;
  }
}
