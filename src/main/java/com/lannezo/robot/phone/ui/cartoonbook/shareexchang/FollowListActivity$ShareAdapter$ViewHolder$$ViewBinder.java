/*
 * Binds the five views of one follow-list row into a ViewHolder's fields when the holder is built,
 * and nulls them on unbind. Each id must exist in the row layout, or the lookup fails with the
 * quoted field name.
 */
package com.lannezo.robot.phone.ui.cartoonbook.shareexchang;

import android.view.View;

import butterknife.ButterKnife;

import com.lannezo.huidu.R;

public class FollowListActivity$ShareAdapter$ViewHolder$$ViewBinder<T extends FollowListActivity.ShareAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_head, "field 'head'");
    // This view later receives the circle-cropped avatar loaded in bindItem.
    target.head = finder.castView(view, R.id.iv_head, "field 'head'");
    view = finder.findRequiredView(source, R.id.btn_follow, "field 'follow'");
    target.follow = finder.castView(view, R.id.btn_follow, "field 'follow'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'name'");
    target.name = finder.castView(view, R.id.tv_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.tv_user_desc, "field 'userInfo'");
    target.userInfo = finder.castView(view, R.id.tv_user_desc, "field 'userInfo'");
    view = finder.findRequiredView(source, R.id.user_location, "field 'location'");
    target.location = finder.castView(view, R.id.user_location, "field 'location'");
  }

  @Override
  public void unbind(T target) {
    // Only the view fields are released; the holder's bound item is left as it is.
    target.head = null;
    target.follow = null;
    target.name = null;
    target.userInfo = null;
    target.location = null;
  }
}
