/*
 * Wires the do-not-disturb screen's layout to its fields and handlers. The start and end time rows
 * both open the time picker through showDatePicker, the title's right button calls commitChange,
 * and the left button calls back without being stored in a field. It also binds the switch row,
 * the title and the hint text, and unbind nulls the six stored fields.
 */
package com.lannezo.robot.phone.ui.mine.third;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.ui.mine.view.OptionItem;

public class DisturbActivity$$ViewBinder<T extends DisturbActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.option_disturb_starttime, "field 'startTime' and method 'showDatePicker'");
    target.startTime = finder.castView(view, R.id.option_disturb_starttime, "field 'startTime'");
    // Both time rows share one handler; the clicked view is passed through so showDatePicker knows
    // which row to edit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDatePicker(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.option_disturb_endtime, "field 'endTime' and method 'showDatePicker'");
    target.endTime = finder.castView(view, R.id.option_disturb_endtime, "field 'endTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDatePicker(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_disturb_swicher, "field 'disturbSwicher'");
    target.disturbSwicher = finder.castView(view, R.id.btn_disturb_swicher, "field 'disturbSwicher'");
    view = finder.findRequiredView(source, R.id.im_title_rightbtn, "field 'ringhtBtn' and method 'commitChange'");
    target.ringhtBtn = finder.castView(view, R.id.im_title_rightbtn, "field 'ringhtBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.commitChange();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title_name, "field 'title'");
    target.title = finder.castView(view, R.id.tv_title_name, "field 'title'");
    view = finder.findRequiredView(source, R.id.hinttype, "field 'hinttype'");
    target.hinttype = finder.castView(view, R.id.hinttype, "field 'hinttype'");
    // The left title button is only looked up to attach its click listener, which is why unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.im_title_leftbtn, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.startTime = null;
    target.endTime = null;
    target.disturbSwicher = null;
    target.ringhtBtn = null;
    target.title = null;
    target.hinttype = null;
  }
}
