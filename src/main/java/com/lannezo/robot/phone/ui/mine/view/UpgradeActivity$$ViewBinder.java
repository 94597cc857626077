/*
 * Links UpgradeActivity's annotated fields to views found by id in its inflated layout. It also
 * sends clicks on the update banner and the back icon to the activity's update() and onClick().
 * findRequiredView fails with a message naming the field if an id is missing from the layout.
 * unbind clears the stored view fields after the screen is gone.
 */
package com.lannezo.robot.phone.ui.mine.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class UpgradeActivity$$ViewBinder<T extends UpgradeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * bind must run after the layout is set, which UpgradeActivity does by calling ButterKnife.bind
   * right after setContentView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitlebarTitle'");
    target.tvTitlebarTitle = finder.castView(view, R.id.tv_titlebar_title, "field 'tvTitlebarTitle'");
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tvVersion'");
    target.tvVersion = finder.castView(view, R.id.tv_version, "field 'tvVersion'");
    view = finder.findRequiredView(source, R.id.tv_upgrade, "field 'tvUpgrade'");
    target.tvUpgrade = finder.castView(view, R.id.tv_upgrade, "field 'tvUpgrade'");
    // This view is both stored in a field and used as the click target for update(), hence the
    // combined description.
    view = finder.findRequiredView(source, R.id.ta_need_update, "field 'ta_need_update' and method 'update'");
    target.ta_need_update = view;
    // Debouncing drops a second click that arrives in quick succession, so update() is not sent
    // twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.update();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.rl_new_upgrade, "field 'rlNewUpgrade'");
    target.rlNewUpgrade = finder.castView(view, R.id.rl_new_upgrade, "field 'rlNewUpgrade'");
    // The back icon is bound only to a method and is never stored, so unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  /**
   * Only field references are nulled here; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.tvTitlebarTitle = null;
    target.tvVersion = null;
    target.tvUpgrade = null;
    target.ta_need_update = null;
    target.title = null;
    target.rlNewUpgrade = null;
  }
}
