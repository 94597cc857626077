/*
 * Fills a reading-report row holder from its item view: bind looks up the picker list, the book
 * count text and the date text by id and casts each to its field's type. unbind sets the same
 * three fields back to null so the holder stops referring to those views.
 */
package com.lannezo.robot.phone.ui.mainpage.main.readreport;

import android.view.View;

import butterknife.ButterKnife;

import com.lannezo.huidu.R;

public class ReadReportActivity$ReadreportAdapter$ViewHolder$$ViewBinder<T extends ReadReportActivity.ReadreportAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recy_cartoon_set, "field 'list'");
    target.list = finder.castView(view, R.id.recy_cartoon_set, "field 'list'");
    view = finder.findRequiredView(source, R.id.read_book_sum, "field 'readSum'");
    target.readSum = finder.castView(view, R.id.read_book_sum, "field 'readSum'");
    view = finder.findRequiredView(source, R.id.read_date, "field 'readDate'");
    target.readDate = finder.castView(view, R.id.read_date, "field 'readDate'");
  }

  @Override public void unbind(T target) {
    target.list = null;
    target.readSum = null;
    target.readDate = null;
  }
}
