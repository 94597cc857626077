/*
 * Connects ShareInviteActivity's eight view fields to the layout and routes three taps to the
 * activity: back, share, and obtainBook on the tv_buy_book label. ButterKnife.bind on the activity
 * calls bind with the activity as both target and source. unbind, reached from the activity's
 * onDestroy, sets all eight fields to null, which showInvite relies on to detect a destroyed
 * screen.
 */
package com.lannezo.robot.phone.ui.freecartoon;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class ShareInviteActivity$$ViewBinder<T extends ShareInviteActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
    // A single lookup serves both the Obtain field and the obtainBook click handler, so the
    // description names both for the failure message.
    view = finder.findRequiredView(source, R.id.tv_buy_book, "field 'Obtain' and method 'obtainBook'");
    target.Obtain = finder.castView(view, R.id.tv_buy_book, "field 'Obtain'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.obtainBook();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_titlebar_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.qrcode, "field 'qr'");
    target.qr = finder.castView(view, R.id.qrcode, "field 'qr'");
    view = finder.findRequiredView(source, R.id.tv_head, "field 'desc'");
    target.desc = finder.castView(view, R.id.tv_head, "field 'desc'");
    view = finder.findRequiredView(source, R.id.tv_invite_code, "field 'invitCode'");
    target.invitCode = finder.castView(view, R.id.tv_invite_code, "field 'invitCode'");
    view = finder.findRequiredView(source, R.id.tv_1, "field 'tv1'");
    target.tv1 = finder.castView(view, R.id.tv_1, "field 'tv1'");
    view = finder.findRequiredView(source, R.id.tv_2, "field 'tv2'");
    target.tv2 = finder.castView(view, R.id.tv_2, "field 'tv2'");
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_share, "method 'share'");
    // Like the other two listeners, this one ignores rapid repeat taps, so a quick double tap
    // captures and shares the page only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the activity's references are dropped here; the click listeners stay attached to the
    // views.
    target.scrollView = null;
    target.Obtain = null;
    target.title = null;
    target.qr = null;
    target.desc = null;
    target.invitCode = null;
    target.tv1 = null;
    target.tv2 = null;
  }
}
