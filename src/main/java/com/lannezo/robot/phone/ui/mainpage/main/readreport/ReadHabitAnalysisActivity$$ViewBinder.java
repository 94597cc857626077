/*
 * Connects ReadHabitAnalysisActivity to its inflated layout. bind looks up each view by resource
 * id, casts it to the matching field's type and stores it on the activity. It then attaches
 * debouncing click listeners that forward the back, previous-year and next-year buttons to the
 * activity's back, lastMonth and nextMonth methods. unbind clears the view fields again.
 * ButterKnife.bind(this) in the activity's onCreate triggers bind, right after setContentView and
 * before any field is read.
 */
package com.lannezo.robot.phone.ui.mainpage.main.readreport;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class ReadHabitAnalysisActivity$$ViewBinder<T extends ReadHabitAnalysisActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch reference is reused for every lookup. Each pair of lines finds a view and then
    // casts it into its field. A missing id fails here, at bind time, with the quoted field name
    // in the message, rather than later as a null field.
    View view;
    // mChart1 is bound to the pb_main_demo6 view, which the activity declares as a BGAProgressBar
    // and advances from its progress handler.
    view = finder.findRequiredView(source, R.id.pb_main_demo6, "field 'mChart1'");
    target.mChart1 = finder.castView(view, R.id.pb_main_demo6, "field 'mChart1'");
    view = finder.findRequiredView(source, R.id.chart2, "field 'mChart2'");
    target.mChart2 = finder.castView(view, R.id.chart2, "field 'mChart2'");
    view = finder.findRequiredView(source, R.id.chart3, "field 'mChart3'");
    target.mChart3 = finder.castView(view, R.id.chart3, "field 'mChart3'");
    view = finder.findRequiredView(source, R.id.line_chart, "field 'mLineChart'");
    target.mLineChart = finder.castView(view, R.id.line_chart, "field 'mLineChart'");
    // radarView comes from the semi_circle_chart id; the activity feeds it the five subject scores
    // and animates it.
    view = finder.findRequiredView(source, R.id.semi_circle_chart, "field 'radarView'");
    target.radarView = finder.castView(view, R.id.semi_circle_chart, "field 'radarView'");
    view = finder.findRequiredView(source, R.id.radar_desc, "field 'radar_desc'");
    target.radar_desc = finder.castView(view, R.id.radar_desc, "field 'radar_desc'");
    view = finder.findRequiredView(source, R.id.tv_centertext, "field 'centertext'");
    target.centertext = finder.castView(view, R.id.tv_centertext, "field 'centertext'");
    view = finder.findRequiredView(source, R.id.habit_num, "field 'habitNum'");
    target.habitNum = finder.castView(view, R.id.habit_num, "field 'habitNum'");
    view = finder.findRequiredView(source, R.id.readrank, "field 'readRank'");
    target.readRank = finder.castView(view, R.id.readrank, "field 'readRank'");
    view = finder.findRequiredView(source, R.id.tv_read_100, "field 'read100'");
    target.read100 = finder.castView(view, R.id.tv_read_100, "field 'read100'");
    view = finder.findRequiredView(source, R.id.book100, "field 'book100'");
    target.book100 = finder.castView(view, R.id.book100, "field 'book100'");
    view = finder.findRequiredView(source, R.id.read_days, "field 'read_days'");
    target.read_days = finder.castView(view, R.id.read_days, "field 'read_days'");
    view = finder.findRequiredView(source, R.id.unread_days, "field 'unread_days'");
    target.unread_days = finder.castView(view, R.id.unread_days, "field 'unread_days'");
    view = finder.findRequiredView(source, R.id.readover_days, "field 'readover_days'");
    target.readover_days = finder.castView(view, R.id.readover_days, "field 'readover_days'");
    view = finder.findRequiredView(source, R.id.unreadover_days, "field 'unreadover_days'");
    target.unreadover_days = finder.castView(view, R.id.unreadover_days, "field 'unreadover_days'");
    view = finder.findRequiredView(source, R.id.cur_month_append, "field 'cur_month_append'");
    target.cur_month_append = finder.castView(view, R.id.cur_month_append, "field 'cur_month_append'");
    view = finder.findRequiredView(source, R.id.cur_month_status, "field 'cur_month_status'");
    target.cur_month_status = finder.castView(view, R.id.cur_month_status, "field 'cur_month_status'");
    view = finder.findRequiredView(source, R.id.total_book, "field 'total_book'");
    target.total_book = finder.castView(view, R.id.total_book, "field 'total_book'");
    view = finder.findRequiredView(source, R.id.tv_art, "field 'tv_art'");
    target.tv_art = finder.castView(view, R.id.tv_art, "field 'tv_art'");
    view = finder.findRequiredView(source, R.id.tv_life_habit, "field 'tv_life_habit'");
    target.tv_life_habit = finder.castView(view, R.id.tv_life_habit, "field 'tv_life_habit'");
    view = finder.findRequiredView(source, R.id.tv_life_bk, "field 'tv_life_bk'");
    target.tv_life_bk = finder.castView(view, R.id.tv_life_bk, "field 'tv_life_bk'");
    view = finder.findRequiredView(source, R.id.tv_social, "field 'tv_social'");
    target.tv_social = finder.castView(view, R.id.tv_social, "field 'tv_social'");
    view = finder.findRequiredView(source, R.id.tv_character, "field 'tv_character'");
    target.tv_character = finder.castView(view, R.id.tv_character, "field 'tv_character'");
    // The title and year views sit in the title bar. curMonth holds a year followed by 年, which
    // lastMonth and nextMonth parse back to step the year.
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_titlebar_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.tv_year, "field 'curMonth'");
    target.curMonth = finder.castView(view, R.id.tv_year, "field 'curMonth'");
    ((View) finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'"))
            .setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    // Calls the activity through target, which is final so the anonymous listener
                    // can reach it after bind returns.
                    target.back();
                }
            });
    ((View) finder.findRequiredView(source, R.id.last_month, "method 'lastMonth'"))
            .setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    // lastMonth reloads the chart for the previous year unless that year would be
                    // 2015.
                    target.lastMonth();
                }
            });
    ((View) finder.findRequiredView(source, R.id.next_month, "method 'nextMonth'"))
            .setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    // nextMonth stops once the shown year equals the current year.
                    target.nextMonth();
                }
            });
  }

  @Override
  public void unbind(T target) {
    target.mChart1 = null;
    target.mChart2 = null;
    target.mChart3 = null;
    target.mLineChart = null;
    target.radarView = null;
    target.radar_desc = null;
    target.centertext = null;
    target.habitNum = null;
    target.readRank = null;
    target.read100 = null;
    target.book100 = null;
    target.read_days = null;
    target.unread_days = null;
    target.readover_days = null;
    target.unreadover_days = null;
    target.cur_month_append = null;
    target.cur_month_status = null;
    target.total_book = null;
    target.tv_art = null;
    target.tv_life_habit = null;
    target.tv_life_bk = null;
    target.tv_social = null;
    target.tv_character = null;
    target.title = null;
    target.curMonth = null;
  }
}
