/*
 * Wires the edit-goal screen's views into an EditGoalActivity. bind looks up each view by id in
 * the source, casts it into the matching field, and attaches debounced click listeners that call
 * submit on the save button and back on the back icon. unbind clears the same fields, so it must
 * follow bind, and the fields can't be used after it.
 */
package com.lannezo.robot.phone.ui.mainpage.main.readreport;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class EditGoalActivity$$ViewBinder<T extends EditGoalActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout; the quoted text names the
    // field in that failure message.
    view = finder.findRequiredView(source, R.id.read_goal, "field 'readGoal'");
    target.readGoal = finder.castView(view, R.id.read_goal, "field 'readGoal'");
    view = finder.findRequiredView(source, R.id.seek_bar_add_books, "field 'addBooksBar'");
    target.addBooksBar = finder.castView(view, R.id.seek_bar_add_books, "field 'addBooksBar'");
    view = finder.findRequiredView(source, R.id.seek_bar_read_hours, "field 'readHoursBar'");
    target.readHoursBar = finder.castView(view, R.id.seek_bar_read_hours, "field 'readHoursBar'");
    view = finder.findRequiredView(source, R.id.seek_bar_read_days, "field 'readDaysbar'");
    target.readDaysbar = finder.castView(view, R.id.seek_bar_read_days, "field 'readDaysbar'");
    view = finder.findRequiredView(source, R.id.tv_read_hours_goal, "field 'hoursGoal'");
    target.hoursGoal = finder.castView(view, R.id.tv_read_hours_goal, "field 'hoursGoal'");
    view = finder.findRequiredView(source, R.id.tv_read_add_book_goal, "field 'addBooksGoal'");
    target.addBooksGoal = finder.castView(view, R.id.tv_read_add_book_goal, "field 'addBooksGoal'");
    view = finder.findRequiredView(source, R.id.tv_read_days_goal, "field 'daysGoal'");
    target.daysGoal = finder.castView(view, R.id.tv_read_days_goal, "field 'daysGoal'");
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_titlebar_title, "field 'title'");
    // The save button is both stored in a field and given a listener, so its description names
    // both uses.
    view = finder.findRequiredView(source, R.id.btn_save_change, "field 'btn_save_change' and method 'submit'");
    target.btn_save_change = finder.castView(view, R.id.btn_save_change, "field 'btn_save_change'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submit();
      }
    });
    // The back icon gets only a listener and no field, which is why unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  /**
   * Clears each field set by bind; the click listeners stay attached to their views.
   */
  @Override
  public void unbind(T target) {
    target.readGoal = null;
    target.addBooksBar = null;
    target.readHoursBar = null;
    target.readDaysbar = null;
    target.hoursGoal = null;
    target.addBooksGoal = null;
    target.daysGoal = null;
    target.title = null;
    target.btn_save_change = null;
  }
}
