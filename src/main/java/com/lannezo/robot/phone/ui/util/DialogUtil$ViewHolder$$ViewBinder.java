/*
 * Fills DialogUtil.ViewHolder's tvWifiSelect from a list row by id when the holder is created, and
 * clears it in unbind. The row must contain tv_wifi_select or the lookup fails.
 */
package com.lannezo.robot.phone.ui.util;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lannezo.huidu.R;

public class DialogUtil$ViewHolder$$ViewBinder<T extends DialogUtil.ViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_wifi_select, "field 'tvWifiSelect'");
    target.tvWifiSelect = finder.castView(view, R.id.tv_wifi_select, "field 'tvWifiSelect'");
  }

  @Override
  public void unbind(final T target) {
    target.tvWifiSelect = null;
  }
}
