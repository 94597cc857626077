/*
 * Wires the invite screen's views into the activity's fields and sends clicks on the QR image,
 * back arrow and buy-book views to the activity's onClick. bind finds each required view, casts it
 * into its target field and attaches a debouncing click listener. unbind clears only the four view
 * fields.
 */
package com.lannezo.robot.phone.ui.mine.third;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class InviteMemberActivity$$ViewBinder<T extends com.lannezo.robot.phone.ui.mine.third.InviteMemberActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from the layout, and the description string
    // names the field and method in that error.
    view = finder.findRequiredView(source, R.id.iv_qr_code, "field 'ivQrCode' and method 'onClick'");
    target.ivQrCode = finder.castView(view, R.id.iv_qr_code, "field 'ivQrCode'");
    // DebouncingOnClickListener ignores further clicks until the pending one has been handled, so
    // a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvInvitationCode = finder.castView(finder.findRequiredView(source, R.id.tv_invitation_code, "field 'tvInvitationCode'"), R.id.tv_invitation_code, "field 'tvInvitationCode'");
    target.tv_invite_notice = finder.castView(finder.findRequiredView(source, R.id.tv_invite_notice, "field 'tv_invite_notice'"), R.id.tv_invite_notice, "field 'tv_invite_notice'");
    target.tv_titlebar_title = finder.castView(finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tv_titlebar_title'"), R.id.tv_titlebar_title, "field 'tv_titlebar_title'");
    // The back arrow and buy-book views get only a listener and no field, so unbind has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_buy_book, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Listeners set in bind stay attached to the views, and only the field references are dropped
    // here.
    target.ivQrCode = null;
    target.tvInvitationCode = null;
    target.tv_invite_notice = null;
    target.tv_titlebar_title = null;
  }
}
