/*
 * Wires an EditReadingModeActivity to its layout: bind looks up eight required views by id, casts
 * each to its field's declared type and stores it on the target, then gives the title-bar back
 * view a click listener that calls target.back(). unbind clears the same eight fields; the back
 * view is never stored in a field, so there is nothing of it to clear.
 */
package com.lannezo.robot.phone.ui.mine.second;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class EditReadingModeActivity$$ViewBinder<T extends EditReadingModeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from source,
    // so a layout missing any of these views makes binding fail instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.tv_buy_book, "field 'submit'");
    target.submit = finder.castView(view, R.id.tv_buy_book, "field 'submit'");
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_titlebar_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.download_mode, "field 'downloadMode'");
    target.downloadMode = finder.castView(view, R.id.download_mode, "field 'downloadMode'");
    view = finder.findRequiredView(source, R.id.fengmian_mode, "field 'fengmianMode'");
    target.fengmianMode = finder.castView(view, R.id.fengmian_mode, "field 'fengmianMode'");
    view = finder.findRequiredView(source, R.id.rb_not_download_all, "field 'notDownLoadAll'");
    target.notDownLoadAll = finder.castView(view, R.id.rb_not_download_all, "field 'notDownLoadAll'");
    view = finder.findRequiredView(source, R.id.rb_download_all, "field 'downloadAll'");
    target.downloadAll = finder.castView(view, R.id.rb_download_all, "field 'downloadAll'");
    view = finder.findRequiredView(source, R.id.rb_fast, "field 'fenMianFast'");
    target.fenMianFast = finder.castView(view, R.id.rb_fast, "field 'fenMianFast'");
    view = finder.findRequiredView(source, R.id.rb_classic, "field 'fengMianClassic'");
    target.fengMianClassic = finder.castView(view, R.id.rb_classic, "field 'fengMianClassic'");
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'");
    // The debouncing listener drops clicks that follow too closely on the last handled one, so a
    // quick double tap calls back() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.back();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.submit = null;
    target.title = null;
    target.downloadMode = null;
    target.fengmianMode = null;
    target.notDownLoadAll = null;
    target.downloadAll = null;
    target.fenMianFast = null;
    target.fengMianClassic = null;
  }
}
