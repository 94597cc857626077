/*
 * Wires the address-editing screen's views to its fields and click handlers. bind looks up each id
 * in the source, casts it to the target field's type, and sets debounced click listeners on the
 * back and save buttons that call back() and save(). unbind clears only the five view fields and
 * leaves the listeners on the views.
 */
package com.lannezo.robot.phone.ui.freecartoon;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class EditUserAddressActivity$$ViewBinder<T extends EditUserAddressActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is a required one, so a layout without one of these ids fails during bind
    // instead of leaving a null field. The quoted text names the member in that failure message.
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_titlebar_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.tv_location, "field 'tv_location'");
    target.tv_location = finder.castView(view, R.id.tv_location, "field 'tv_location'");
    view = finder.findRequiredView(source, R.id.tv_location_detail, "field 'locationInfo'");
    target.locationInfo = finder.castView(view, R.id.tv_location_detail, "field 'locationInfo'");
    view = finder.findRequiredView(source, R.id.tv_buyer_name, "field 'buyer_name'");
    target.buyer_name = finder.castView(view, R.id.tv_buyer_name, "field 'buyer_name'");
    view = finder.findRequiredView(source, R.id.tv_buyer_tel, "field 'buyer_tel'");
    target.buyer_tel = finder.castView(view, R.id.tv_buyer_tel, "field 'buyer_tel'");
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'");
    // The debouncing listener drops a quick second tap, so back() or save() is not run twice from
    // one burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_save_use, "method 'save'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.save();
      }
    });
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.tv_location = null;
    target.locationInfo = null;
    target.buyer_name = null;
    target.buyer_tel = null;
  }
}
