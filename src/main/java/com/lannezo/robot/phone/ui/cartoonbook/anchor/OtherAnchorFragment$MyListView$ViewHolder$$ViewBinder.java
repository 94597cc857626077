/*
 * Generated ButterKnife binder for a comment row's ViewHolder inside the fragment's comment list.
 * It fills the holder's seven view fields from the row layout, and unbind clears them again. There
 * are no click bindings here, because the list wrapper sets row listeners itself while binding
 * items.
 */
package com.lannezo.robot.phone.ui.cartoonbook.anchor;

import android.view.View;

import butterknife.ButterKnife;

import com.lannezo.huidu.R;

public class OtherAnchorFragment$MyListView$ViewHolder$$ViewBinder<T extends OtherAnchorFragment.MyListView.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * `source` is the inflated row view that the ViewHolder constructor passes in. Every id must
   * exist in that row layout or binding fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_comment_user, "field 'tvcommentuser'");
    target.tvcommentuser = finder.castView(view, R.id.tv_comment_user, "field 'tvcommentuser'");
    view = finder.findRequiredView(source, R.id.tv_comment_time, "field 'tvcommenttime'");
    target.tvcommenttime = finder.castView(view, R.id.tv_comment_time, "field 'tvcommenttime'");
    view = finder.findRequiredView(source, R.id.tv_comment, "field 'tvcomment'");
    target.tvcomment = finder.castView(view, R.id.tv_comment, "field 'tvcomment'");
    view = finder.findRequiredView(source, R.id.iv_anchor_head, "field 'anchorhead'");
    target.anchorhead = finder.castView(view, R.id.iv_anchor_head, "field 'anchorhead'");
    view = finder.findRequiredView(source, R.id.iv_anchor_head_v, "field 'anchorheadV'");
    target.anchorheadV = finder.castView(view, R.id.iv_anchor_head_v, "field 'anchorheadV'");
    view = finder.findRequiredView(source, R.id.ll_comment, "field 'commentlayout'");
    target.commentlayout = finder.castView(view, R.id.ll_comment, "field 'commentlayout'");
    view = finder.findRequiredView(source, R.id.rl_comment, "field 'layout'");
    target.layout = finder.castView(view, R.id.rl_comment, "field 'layout'");
  }

  /**
   * This does not remove the views from the row. It only drops the holder's references to them.
   */
  @Override public void unbind(T target) {
    target.tvcommentuser = null;
    target.tvcommenttime = null;
    target.tvcomment = null;
    target.anchorhead = null;
    target.anchorheadV = null;
    target.commentlayout = null;
    target.layout = null;
  }
}
