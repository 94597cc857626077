/*
 * Binds the draft activity's two tab labels and right icon, and wires the submit tab, draft tab
 * and left icon to their click methods through DebouncingOnClickListener, which drops a second
 * click that comes in right after the first. The left icon is bound only for its click, so unbind
 * has no field to clear for it. Every lookup is required, so the activity layout must contain all
 * four ids.
 */
package com.lannezo.robot.phone.ui.cartoonbook.draft;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class DraftItemListActivity$$ViewBinder<T extends DraftItemListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // When the id is missing, binding fails with a message naming both the field and the method
    // that needed it.
    view = finder.findRequiredView(source, R.id.tv_draft_submit, "field 'tvDraftSubmit' and method 'onSubmitClick'");
    target.tvDraftSubmit = finder.castView(view, R.id.tv_draft_submit, "field 'tvDraftSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onSubmitClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_draft_draft, "field 'tvDraftDraft' and method 'onDraftClick'");
    target.tvDraftDraft = finder.castView(view, R.id.tv_draft_draft, "field 'tvDraftDraft'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onDraftClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_right_icon, "field 'rightIcon'");
    target.rightIcon = finder.castView(view, R.id.iv_right_icon, "field 'rightIcon'");
    view = finder.findRequiredView(source, R.id.iv_left_icon, "method 'goBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.goBack(clicked);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvDraftSubmit = null;
    target.tvDraftDraft = null;
    target.rightIcon = null;
  }
}
