/*
 * Wires BlueToothTestFragment to its layout. bind stores the device-list text view in
 * tvBluetoothId and routes the send and connect buttons through debouncing click listeners to
 * send() and onClick(). unbind clears only the text view field.
 */
package com.lannezo.robot.phone.ui.test;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class BlueToothTestFragment$$ViewBinder<T extends BlueToothTestFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_bluetooth_id, "field 'tvBluetoothId'");
    target.tvBluetoothId = finder.castView(view, R.id.tv_bluetooth_id, "field 'tvBluetoothId'");
    view = finder.findRequiredView(source, R.id.btn_send, "method 'send'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.send();
        }
      });
    // The same local is reused for each view. The connect button's listener forwards to onClick(),
    // which opens the device picker.
    view = finder.findRequiredView(source, R.id.btn_conn, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick();
        }
      });
  }

  @Override
  public void unbind(final T target) {
    target.tvBluetoothId = null;
  }
}
