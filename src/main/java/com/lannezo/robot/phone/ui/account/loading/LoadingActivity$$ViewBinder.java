/*
 * Links the loading screen's layout views to LoadingActivity fields and click methods through
 * ButterKnife. bind finds each required view by id, casts it to its field's type, and attaches
 * debounced click listeners for retrying the login and for cancelling the video. unbind later
 * clears the same fields.
 */
package com.lannezo.robot.phone.ui.account.loading;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class LoadingActivity$$ViewBinder<T extends LoadingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView throws when the id is missing from the inflated layout, so the layout
   * must hold all six ids. The quoted description only appears in that error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.net_error_layout, "field 'errorLayout'");
    target.errorLayout = finder.castView(view, R.id.net_error_layout, "field 'errorLayout'");
    view = finder.findRequiredView(source, R.id.videoview, "field 'videoVeiw'");
    target.videoVeiw = finder.castView(view, R.id.videoview, "field 'videoVeiw'");
    view = finder.findRequiredView(source, R.id.video_layout, "field 'video_layout'");
    // No cast is needed here because the field is declared as a plain View.
    target.video_layout = view;
    view = finder.findRequiredView(source, R.id.btn_again_login, "field 'btn_again_login' and method 'loginAgain'");
    target.btn_again_login = finder.castView(view, R.id.btn_again_login, "field 'btn_again_login'");
    // ButterKnife's DebouncingOnClickListener drops further clicks until the current click has
    // been handled, so one quick double tap starts only one retry thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.loginAgain();
      }
    });
    view = finder.findRequiredView(source, R.id.imv1, "field 'imv1'");
    target.imv1 = finder.castView(view, R.id.imv1, "field 'imv1'");
    // This view is bound only to a method and has no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.cancle_video, "method 'cancleVideo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.cancleVideo();
      }
    });
  }

  /**
   * Only the fields are set to null. The click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.errorLayout = null;
    target.videoVeiw = null;
    target.video_layout = null;
    target.btn_again_login = null;
    target.imv1 = null;
  }
}
