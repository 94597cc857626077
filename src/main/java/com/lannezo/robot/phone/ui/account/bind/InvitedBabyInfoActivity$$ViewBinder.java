/*
 * Binds ten views of InvitedBabyInfoActivity to its fields by id and sets click listeners on four
 * views. The relation field, the OK button and the title bar back icon all call the activity's
 * onClick(View), which branches on the view id. The retry button inside the network error layout
 * calls loginAgain instead. Every lookup is required, so a layout missing any of these ids fails
 * during binding rather than leaving a null field behind. unbind sets all ten fields back to null,
 * while the listeners stay on the views.
 */
package com.lannezo.robot.phone.ui.account.bind;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class InvitedBabyInfoActivity$$ViewBinder<T extends InvitedBabyInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_head_icon, "field 'ivHeadIcon'");
    target.ivHeadIcon = finder.castView(view, R.id.iv_head_icon, "field 'ivHeadIcon'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_age, "field 'tvAge'");
    target.tvAge = finder.castView(view, R.id.tv_age, "field 'tvAge'");
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_titlebar_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.etv_baby_gender, "field 'gender'");
    target.gender = finder.castView(view, R.id.etv_baby_gender, "field 'gender'");
    // edit_relation is both stored in opRelation and given a listener. The activity's onClick
    // sends this id to an empty branch, so the listener takes the tap without starting anything.
    view = finder.findRequiredView(source, R.id.edit_relation, "field 'opRelation' and method 'onClick'");
    target.opRelation = finder.castView(view, R.id.edit_relation, "field 'opRelation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.upload_icon, "field 'upload_icon'");
    target.upload_icon = finder.castView(view, R.id.upload_icon, "field 'upload_icon'");
    view = finder.findRequiredView(source, R.id.net_error_layout, "field 'errorLayout'");
    target.errorLayout = finder.castView(view, R.id.net_error_layout, "field 'errorLayout'");
    // The retry button is stored and wired from one lookup. Its listener calls loginAgain, which
    // reads the imv1 text bound just below to decide whether a retry counts.
    view = finder.findRequiredView(source, R.id.btn_again_login, "field 'btn_again_login' and method 'loginAgain'");
    target.btn_again_login = finder.castView(view, R.id.btn_again_login, "field 'btn_again_login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.loginAgain();
      }
    });
    view = finder.findRequiredView(source, R.id.imv1, "field 'imv1'");
    target.imv1 = finder.castView(view, R.id.imv1, "field 'imv1'");
    // btn_ok and the back icon are looked up only to attach listeners. No field holds them, so
    // unbind has nothing to clear for these two.
    view = finder.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.ivHeadIcon = null;
    target.tvName = null;
    target.tvAge = null;
    target.title = null;
    target.gender = null;
    target.opRelation = null;
    target.upload_icon = null;
    target.errorLayout = null;
    target.btn_again_login = null;
    target.imv1 = null;
  }
}
