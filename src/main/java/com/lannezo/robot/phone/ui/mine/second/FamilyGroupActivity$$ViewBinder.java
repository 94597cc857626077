/*
 * Binds a FamilyGroupActivity to its layout: eight required views are looked up by id, cast and
 * stored in the target's fields. Three views get debouncing click listeners that forward to the
 * target's gotoEditBaby, exitGroup and back methods, passing the clicked view. unbind nulls the
 * eight fields; the back button is only listened to and never stored.
 */
package com.lannezo.robot.phone.ui.mine.second;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class FamilyGroupActivity$$ViewBinder<T extends FamilyGroupActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_invite_del, "field 'btnInviteDel'");
    target.btnInviteDel = finder.castView(view, R.id.btn_invite_del, "field 'btnInviteDel'");
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_titlebar_title, "field 'tvTitle'");
    // The baby icon is both a field and a click target, so one lookup feeds both the cast and the
    // listener; the description names both uses so a missing view is reported for each.
    view = finder.findRequiredView(source, R.id.iv_baby_icon, "field 'ivBabyIcon' and method 'gotoEditBaby'");
    target.ivBabyIcon = finder.castView(view, R.id.iv_baby_icon, "field 'ivBabyIcon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.gotoEditBaby(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_baby_name, "field 'tvBabyName'");
    target.tvBabyName = finder.castView(view, R.id.tv_baby_name, "field 'tvBabyName'");
    view = finder.findRequiredView(source, R.id.tv_age, "field 'tvBabyAge'");
    target.tvBabyAge = finder.castView(view, R.id.tv_age, "field 'tvBabyAge'");
    view = finder.findRequiredView(source, R.id.iv_baby_gender, "field 'ivBabyGender'");
    target.ivBabyGender = finder.castView(view, R.id.iv_baby_gender, "field 'ivBabyGender'");
    view = finder.findRequiredView(source, R.id.rv_family, "field 'rvFamily'");
    target.rvFamily = finder.castView(view, R.id.rv_family, "field 'rvFamily'");
    // btnExit follows the same pattern as the icon: it is stored and also routes clicks to
    // exitGroup.
    view = finder.findRequiredView(source, R.id.btn_exit, "field 'btnExit' and method 'exitGroup'");
    target.btnExit = finder.castView(view, R.id.btn_exit, "field 'btnExit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.exitGroup(v);
      }
    });
    // The back view is looked up only to attach its listener, so unbind has no field to clear for
    // it.
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.back(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.btnInviteDel = null;
    target.tvTitle = null;
    target.ivBabyIcon = null;
    target.tvBabyName = null;
    target.tvBabyAge = null;
    target.ivBabyGender = null;
    target.rvFamily = null;
    target.btnExit = null;
  }
}
