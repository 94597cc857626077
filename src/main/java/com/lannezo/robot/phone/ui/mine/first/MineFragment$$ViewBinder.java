/*
 * Binds the MineFragment layout to the fragment. bind looks up each view by resource id in source,
 * stores ten of them in the fragment's package-private fields, and attaches click listeners that
 * forward to fragment methods. unbind must follow bind and clears only those ten fields, while the
 * click listeners stay on the views. textSwitcher is not set here, so MineFragment looks it up
 * itself.
 */
package com.lannezo.robot.phone.ui.mine.first;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class MineFragment$$ViewBinder<T extends MineFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The id and the field name do not match here: MineFragment.refreshInfo writes the age text
    // into mTvNameMe. Keep this pairing in step with the layout when editing either one.
    view = finder.findRequiredView(source, R.id.tv_baby_age_name, "field 'mTvNameMe'");
    target.mTvNameMe = finder.castView(view, R.id.tv_baby_age_name, "field 'mTvNameMe'");
    view = finder.findRequiredView(source, R.id.tv_name_baby, "field 'mTvNameBaby'");
    target.mTvNameBaby = finder.castView(view, R.id.tv_name_baby, "field 'mTvNameBaby'");
    view = finder.findRequiredView(source, R.id.im_icon_baby, "field 'mImIconBaby'");
    target.mImIconBaby = finder.castView(view, R.id.im_icon_baby, "field 'mImIconBaby'");
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvMineTitle'");
    target.tvMineTitle = finder.castView(view, R.id.tv_titlebar_title, "field 'tvMineTitle'");
    view = finder.findRequiredView(source, R.id.ta_status, "field 'tastatusText'");
    target.tastatusText = finder.castView(view, R.id.ta_status, "field 'tastatusText'");
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "field 'back'");
    target.back = finder.castView(view, R.id.iv_titlebar_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.iv_ta_status, "field 'mTaStatus'");
    target.mTaStatus = finder.castView(view, R.id.iv_ta_status, "field 'mTaStatus'");
    view = finder.findRequiredView(source, R.id.baby_male, "field 'babySex'");
    target.babySex = finder.castView(view, R.id.baby_male, "field 'babySex'");
    // A view that is both a field and a click target is looked up once, and the same View gets the
    // cast field and the listener.
    view = finder.findRequiredView(source, R.id.btn_app_msg, "field 'appMsg' and method 'gotoAppMsg'");
    target.appMsg = finder.castView(view, R.id.btn_app_msg, "field 'appMsg'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.gotoAppMsg();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_setting_ta, "field 'setMechine' and method 'settingTA'");
    target.setMechine = finder.castView(view, R.id.btn_setting_ta, "field 'setMechine'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.settingTA();
        }
      });
    // From here on the views are only click targets and are not kept in fields, so unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.btn_medal, "method 'myMedal'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.myMedal();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_edit_goal, "method 'editGoal'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.editGoal();
        }
      });
    view = finder.findRequiredView(source, R.id.str_mine_collect_book_option, "method 'goCollectBook'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.goCollectBook();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_new_func_guide, "method 'showGuide'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.showGuide();
        }
      });
    // Handlers from here on receive the clicked view as p0. The MineFragment methods accept it but
    // do not read it.
    view = finder.findRequiredView(source, R.id.btn_entrance_family, "method 'gotoFamily'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.gotoFamily(p0
          );
        }
      });
    // book_shelf and btn_book_shelf (next block) both call gotoDubaContent. Either view logs the
    // same statistics event and opens BookShelfActivity.
    view = finder.findRequiredView(source, R.id.book_shelf, "method 'gotoDubaContent'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.gotoDubaContent(p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.btn_book_shelf, "method 'gotoDubaContent'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.gotoDubaContent(p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.btn_mine_homepage, "method 'homePage'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.homePage(p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.btn_mine_follow, "method 'mineFollow'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.mineFollow(p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.btn_habit_management, "method 'baby_habit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.baby_habit(p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.btn_msg_collection, "method 'msg_collection'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.msg_collection(p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.btn_cartoon_collection, "method 'cartoon_collection'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.cartoon_collection(p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.btn_setting_app, "method 'settingApp'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.settingApp();
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.mTvNameMe = null;
    target.mTvNameBaby = null;
    target.mImIconBaby = null;
    target.tvMineTitle = null;
    target.tastatusText = null;
    target.back = null;
    target.mTaStatus = null;
    target.babySex = null;
    target.appMsg = null;
    target.setMechine = null;
  }
}
