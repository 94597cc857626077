/*
 * Fills the seven view fields of one comment row's ViewHolder from that row's item view. The
 * ViewHolder constructor's ButterKnife.bind(this, itemView) call runs it, so every row has its own
 * lookups. unbind clears the same seven fields.
 */
package com.lannezo.robot.phone.ui.cartoonbook.shareexchang;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lannezo.huidu.R;

/**
 * The generic bound lets this binder assign the package-private fields of the nested ViewHolder.
 */
public class PersonalShareActivity$MyListView$ViewHolder$$ViewBinder<T extends PersonalShareActivity.MyListView.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Each lookup is required, so a row layout that lacks any of these ids fails when the
        // holder is created, not later during binding. The quoted field name appears in that
        // failure.
        target.tvcommentuser = finder.castView((View) finder.findRequiredView(source, R.id.tv_comment_user, "field 'tvcommentuser'"), R.id.tv_comment_user, "field 'tvcommentuser'");
        target.tvcommenttime = finder.castView((View) finder.findRequiredView(source, R.id.tv_comment_time, "field 'tvcommenttime'"), R.id.tv_comment_time, "field 'tvcommenttime'");
        target.tvcomment = finder.castView((View) finder.findRequiredView(source, R.id.tv_comment, "field 'tvcomment'"), R.id.tv_comment, "field 'tvcomment'");
        target.anchorhead = finder.castView((View) finder.findRequiredView(source, R.id.iv_anchor_head, "field 'anchorhead'"), R.id.iv_anchor_head, "field 'anchorhead'");
        target.anchorheadV = finder.castView((View) finder.findRequiredView(source, R.id.iv_anchor_head_v, "field 'anchorheadV'"), R.id.iv_anchor_head_v, "field 'anchorheadV'");
        target.commentlayout = finder.castView((View) finder.findRequiredView(source, R.id.ll_comment, "field 'commentlayout'"), R.id.ll_comment, "field 'commentlayout'");
        target.layout = finder.castView((View) finder.findRequiredView(source, R.id.rl_comment, "field 'layout'"), R.id.rl_comment, "field 'layout'");
    }

    /**
     * unbind only nulls the fields. It does not touch the views or their contents.
     */
    @Override
    public void unbind(T target) {
        target.tvcommentuser = null;
        target.tvcommenttime = null;
        target.tvcomment = null;
        target.anchorhead = null;
        target.anchorheadV = null;
        target.commentlayout = null;
        target.layout = null;
    }
}
