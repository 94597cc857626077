/*
 * Attaches the six views of one item_list_other_anchor row to its ViewHolder: bind finds each
 * required id and casts it to the holder field's type, and unbind clears them. The ViewHolder
 * constructor runs bind once per inflated row, so a recycled holder keeps its views.
 */
package com.lannezo.robot.phone.ui.cartoonbook.anchor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lannezo.huidu.R;

public class BookAnchorFragment$MyListView$ViewHolder$$ViewBinder<T extends BookAnchorFragment.MyListView.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // These ids are the same ones the fragment's own-recording header uses, so a row and the
    // header show the same fields.
    view = finder.findRequiredView(source, R.id.tv_anchor_name, "field 'tvanchorname'");
    target.tvanchorname = finder.castView(view, R.id.tv_anchor_name, "field 'tvanchorname'");
    view = finder.findRequiredView(source, R.id.tv_listentimes, "field 'tvlistentimes'");
    target.tvlistentimes = finder.castView(view, R.id.tv_listentimes, "field 'tvlistentimes'");
    view = finder.findRequiredView(source, R.id.tv_record_time, "field 'tvrecordtime'");
    target.tvrecordtime = finder.castView(view, R.id.tv_record_time, "field 'tvrecordtime'");
    view = finder.findRequiredView(source, R.id.ll_other_anchor, "field 'otherAnchor'");
    // ll_other_anchor is kept as a plain View because bindItem only sets its click listener, which
    // makes the whole row tappable.
    target.otherAnchor = view;
    view = finder.findRequiredView(source, R.id.iv_anchor_head, "field 'anchorHead'");
    target.anchorHead = finder.castView(view, R.id.iv_anchor_head, "field 'anchorHead'");
    view = finder.findRequiredView(source, R.id.iv_anchor_head_v, "field 'anchorHeadV'");
    target.anchorHeadV = finder.castView(view, R.id.iv_anchor_head_v, "field 'anchorHeadV'");
  }

  @Override public void unbind(T target) {
    target.tvanchorname = null;
    target.tvlistentimes = null;
    target.tvrecordtime = null;
    target.otherAnchor = null;
    target.anchorHead = null;
    target.anchorHeadV = null;
  }
}
