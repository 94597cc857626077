/*
 * Binds the views and click handlers of ShareMomentsActivity from a ButterKnife Finder. bind looks
 * up each required view by resource id, casts it into the matching target field, and attaches
 * debounced click listeners that call back() for the title-bar back image and share() for the
 * share button. unbind clears the five stored view fields. The share button is never stored in a
 * field, so unbind has nothing to clear for it.
 */
package com.lannezo.robot.phone.ui.cartoonbook.shareexchang;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class ShareMomentsActivity$$ViewBinder<T extends com.lannezo.robot.phone.ui.cartoonbook.shareexchang.ShareMomentsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_titlebar_title, "field 'tvTitle'");
    // The same view is both stored in ivBack and given the click handler, so a single lookup
    // serves both.
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "field 'ivBack' and method 'back'");
    target.ivBack = finder.castView(view, R.id.iv_titlebar_back, "field 'ivBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.list_item, "field 'ListView'");
    target.ListView = finder.castView(view, R.id.list_item, "field 'ListView'");
    view = finder.findRequiredView(source, R.id.edit_moment_content, "field 'mommentContent'");
    target.mommentContent = finder.castView(view, R.id.edit_moment_content, "field 'mommentContent'");
    view = finder.findRequiredView(source, R.id.parent_layout, "field 'root'");
    target.root = finder.castView(view, R.id.parent_layout, "field 'root'");
    // The share button is needed only for its click handler, so it is looked up but not cast or
    // assigned.
    view = finder.findRequiredView(source, R.id.btn_share, "method 'share'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.share();
      }
    });
  }

  /**
   * Only the fields set in bind are cleared; the click listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.ivBack = null;
    target.ListView = null;
    target.mommentContent = null;
    target.root = null;
  }
}
