/*
 * Binds the reading-calendar screen's views to the fields of a ReadCalendarActivity and wires its
 * click handlers. bind looks up each view by resource id in source, casts it to the field's
 * declared type and stores it on target. Buttons, month tiles and navigation arrows also get
 * debouncing listeners that call the matching activity method. unbind nulls every field that bind
 * set. The activity calls ButterKnife.bind(this) right after setContentView, so every id looked up
 * here must exist in that layout.
 */
package com.lannezo.robot.phone.ui.mainpage.main.readreport;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;
import com.test.sign_calender.DatePicker2;

/**
 * Generic over T extends ReadCalendarActivity, so the same binder fills the fields of the activity
 * or of any subclass of it.
 */
public class ReadCalendarActivity$$ViewBinder<T extends ReadCalendarActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * A single local view is reused for every lookup. findRequiredView fails the whole bind if an id
   * is absent, and its message string names the field or method that needed the view. A binding
   * can't be silently skipped: a missing view stops the screen from binding at all.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The calendar widget is stored as DatePicker2. castView checks the cast and reports the same
    // field description if the layout holds a different type.
    view = finder.findRequiredView(source, R.id.main_dp, "field 'picker'");
    target.picker = finder.castView(view, R.id.main_dp, "field 'picker'");
    view = finder.findRequiredView(source, R.id.tv_readfreq, "field 'readfreq'");
    target.readfreq = finder.castView(view, R.id.tv_readfreq, "field 'readfreq'");
    view = finder.findRequiredView(source, R.id.tv_readtimes, "field 'readtimes'");
    target.readtimes = finder.castView(view, R.id.tv_readtimes, "field 'readtimes'");
    view = finder.findRequiredView(source, R.id.tv_appendnum, "field 'appendnum'");
    target.appendnum = finder.castView(view, R.id.tv_appendnum, "field 'appendnum'");
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_titlebar_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.tv_overxprop, "field 'overxprop'");
    target.overxprop = finder.castView(view, R.id.tv_overxprop, "field 'overxprop'");
    view = finder.findRequiredView(source, R.id.tv_read_book_times, "field 'readGoalTimes'");
    target.readGoalTimes = finder.castView(view, R.id.tv_read_book_times, "field 'readGoalTimes'");
    view = finder.findRequiredView(source, R.id.tv_booknum, "field 'booknum'");
    target.booknum = finder.castView(view, R.id.tv_booknum, "field 'booknum'");
    // This view is both a field and a click target, so one lookup serves both steps. The listener
    // is attached to the found view, not through the field.
    view = finder.findRequiredView(source, R.id.btn_edit_goal, "field 'btn_edit_goal' and method 'edtiGoal'");
    target.btn_edit_goal = finder.castView(view, R.id.btn_edit_goal, "field 'btn_edit_goal'");
    // DebouncingOnClickListener is ButterKnife's listener that drops clicks arriving before the
    // previous click has been handled. A fast double tap therefore opens the goal editor only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.edtiGoal();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_readdays, "field 'readdays'");
    target.readdays = finder.castView(view, R.id.tv_readdays, "field 'readdays'");
    view = finder.findRequiredView(source, R.id.tv_year, "field 'curMonth'");
    target.curMonth = finder.castView(view, R.id.tv_year, "field 'curMonth'");
    view = finder.findRequiredView(source, R.id.read_goal, "field 'readGoal'");
    target.readGoal = finder.castView(view, R.id.read_goal, "field 'readGoal'");
    view = finder.findRequiredView(source, R.id.read_goal2, "field 'readGoal2'");
    target.readGoal2 = finder.castView(view, R.id.read_goal2, "field 'readGoal2'");
    view = finder.findRequiredView(source, R.id.tv_invite_code, "field 'inviteCode'");
    target.inviteCode = finder.castView(view, R.id.tv_invite_code, "field 'inviteCode'");
    // The field type is plain View, so the found view is assigned directly with no castView step.
    view = finder.findRequiredView(source, R.id.share_visiable, "field 'shareVisiable'");
    target.shareVisiable = view;
    view = finder.findRequiredView(source, R.id.qrcode, "field 'qrCode'");
    target.qrCode = finder.castView(view, R.id.qrcode, "field 'qrCode'");
    // The share image is both a field, which the activity hides in onCreate, and the trigger for
    // share().
    view = finder.findRequiredView(source, R.id.tv_share_audio, "field 'shareBtn' and method 'share'");
    target.shareBtn = finder.castView(view, R.id.tv_share_audio, "field 'shareBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.share();
      }
    });
    // share_layout is the ScrollView the activity scrolls to the top and captures as a bitmap when
    // sharing.
    view = finder.findRequiredView(source, R.id.share_layout, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.share_layout, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.tv_year_goal, "field 'yearGoal'");
    target.yearGoal = finder.castView(view, R.id.tv_year_goal, "field 'yearGoal'");
    // All twelve month tiles use the same pattern. The tapped view p0 is passed to selectMonth,
    // which reads the tile's text as the month number. The tiles therefore need the bare month
    // number as their text.
    view = finder.findRequiredView(source, R.id.month_1, "field 'month_1' and method 'selectMonth'");
    target.month_1 = finder.castView(view, R.id.month_1, "field 'month_1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectMonth(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.month_2, "field 'month_2' and method 'selectMonth'");
    target.month_2 = finder.castView(view, R.id.month_2, "field 'month_2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectMonth(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.month_3, "field 'month_3' and method 'selectMonth'");
    target.month_3 = finder.castView(view, R.id.month_3, "field 'month_3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectMonth(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.month_4, "field 'month_4' and method 'selectMonth'");
    target.month_4 = finder.castView(view, R.id.month_4, "field 'month_4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectMonth(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.month_5, "field 'month_5' and method 'selectMonth'");
    target.month_5 = finder.castView(view, R.id.month_5, "field 'month_5'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectMonth(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.month_6, "field 'month_6' and method 'selectMonth'");
    target.month_6 = finder.castView(view, R.id.month_6, "field 'month_6'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectMonth(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.month_7, "field 'month_7' and method 'selectMonth'");
    target.month_7 = finder.castView(view, R.id.month_7, "field 'month_7'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectMonth(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.month_8, "field 'month_8' and method 'selectMonth'");
    target.month_8 = finder.castView(view, R.id.month_8, "field 'month_8'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectMonth(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.month_9, "field 'month_9' and method 'selectMonth'");
    target.month_9 = finder.castView(view, R.id.month_9, "field 'month_9'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectMonth(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.month_10, "field 'month_10' and method 'selectMonth'");
    target.month_10 = finder.castView(view, R.id.month_10, "field 'month_10'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectMonth(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.month_11, "field 'month_11' and method 'selectMonth'");
    target.month_11 = finder.castView(view, R.id.month_11, "field 'month_11'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectMonth(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.month_12, "field 'month_12' and method 'selectMonth'");
    target.month_12 = finder.castView(view, R.id.month_12, "field 'month_12'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectMonth(p0);
      }
    });
    // The twelve iv_ views are target-reached markers that updateMonthIcons shows or hides. They
    // get fields but no listeners.
    view = finder.findRequiredView(source, R.id.iv_1, "field 'isReach_1'");
    target.isReach_1 = finder.castView(view, R.id.iv_1, "field 'isReach_1'");
    view = finder.findRequiredView(source, R.id.iv_2, "field 'isReach_2'");
    target.isReach_2 = finder.castView(view, R.id.iv_2, "field 'isReach_2'");
    view = finder.findRequiredView(source, R.id.iv_3, "field 'isReach_3'");
    target.isReach_3 = finder.castView(view, R.id.iv_3, "field 'isReach_3'");
    view = finder.findRequiredView(source, R.id.iv_4, "field 'isReach_4'");
    target.isReach_4 = finder.castView(view, R.id.iv_4, "field 'isReach_4'");
    view = finder.findRequiredView(source, R.id.iv_5, "field 'isReach_5'");
    target.isReach_5 = finder.castView(view, R.id.iv_5, "field 'isReach_5'");
    view = finder.findRequiredView(source, R.id.iv_6, "field 'isReach_6'");
    target.isReach_6 = finder.castView(view, R.id.iv_6, "field 'isReach_6'");
    view = finder.findRequiredView(source, R.id.iv_7, "field 'isReach_7'");
    target.isReach_7 = finder.castView(view, R.id.iv_7, "field 'isReach_7'");
    view = finder.findRequiredView(source, R.id.iv_8, "field 'isReach_8'");
    target.isReach_8 = finder.castView(view, R.id.iv_8, "field 'isReach_8'");
    view = finder.findRequiredView(source, R.id.iv_9, "field 'isReach_9'");
    target.isReach_9 = finder.castView(view, R.id.iv_9, "field 'isReach_9'");
    view = finder.findRequiredView(source, R.id.iv_10, "field 'isReach_10'");
    target.isReach_10 = finder.castView(view, R.id.iv_10, "field 'isReach_10'");
    view = finder.findRequiredView(source, R.id.iv_11, "field 'isReach_11'");
    target.isReach_11 = finder.castView(view, R.id.iv_11, "field 'isReach_11'");
    view = finder.findRequiredView(source, R.id.iv_12, "field 'isReach_12'");
    target.isReach_12 = finder.castView(view, R.id.iv_12, "field 'isReach_12'");
    // The views from here on are looked up only to attach listeners. No field holds them, so
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
    // Previous and next month step the month shown in the calendar header.
    view = finder.findRequiredView(source, R.id.last_month, "method 'lastMonth'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.lastMonth();
      }
    });
    view = finder.findRequiredView(source, R.id.next_month, "method 'nextMonth'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.nextMonth();
      }
    });
    // Next and previous year change the year of the twelve-month grid, not the calendar month.
    view = finder.findRequiredView(source, R.id.next_year, "method 'nextYear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.nextYear();
      }
    });
    view = finder.findRequiredView(source, R.id.last_year, "method 'lastYear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.lastYear();
      }
    });
  }

  /**
   * Clears the same fields bind set, in the same order. The click listeners stay on the views and
   * keep a reference to target until the views themselves are released.
   */
  @Override public void unbind(T target) {
    target.picker = null;
    target.readfreq = null;
    target.readtimes = null;
    target.appendnum = null;
    target.title = null;
    target.overxprop = null;
    target.readGoalTimes = null;
    target.booknum = null;
    target.btn_edit_goal = null;
    target.readdays = null;
    target.curMonth = null;
    target.readGoal = null;
    target.readGoal2 = null;
    target.inviteCode = null;
    target.shareVisiable = null;
    target.qrCode = null;
    target.shareBtn = null;
    target.scrollView = null;
    target.yearGoal = null;
    target.month_1 = null;
    target.month_2 = null;
    target.month_3 = null;
    target.month_4 = null;
    target.month_5 = null;
    target.month_6 = null;
    target.month_7 = null;
    target.month_8 = null;
    target.month_9 = null;
    target.month_10 = null;
    target.month_11 = null;
    target.month_12 = null;
    target.isReach_1 = null;
    target.isReach_2 = null;
    target.isReach_3 = null;
    target.isReach_4 = null;
    target.isReach_5 = null;
    target.isReach_6 = null;
    target.isReach_7 = null;
    target.isReach_8 = null;
    target.isReach_9 = null;
    target.isReach_10 = null;
    target.isReach_11 = null;
    target.isReach_12 = null;
  }
}
