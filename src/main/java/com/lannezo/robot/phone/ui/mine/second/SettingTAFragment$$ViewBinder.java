/*
 * Wires SettingTAFragment's fields and click handlers to views in a layout that has already been
 * inflated. bind looks up each id with findRequiredView, which fails with the given description if
 * the view is missing. It stores the result, cast where the field is a typed view, and for
 * clickable ids attaches a listener that calls the matching fragment method. unbind clears the
 * same fields so views are not kept after teardown; the fragment calls bind in onCreateView and
 * unbind in onDestroyView.
 */
package com.lannezo.robot.phone.ui.mine.second;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.ui.mine.view.OptionItem;

public class SettingTAFragment$$ViewBinder<T extends SettingTAFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One found view serves both the field and the click handler, so the description names both. A
    // layout without this id stops binding here with that message.
    view = finder.findRequiredView(source, R.id.btn_reconnect_wifi, "field 'btnReconnectWifi' and method 'reconnectWifi'");
    target.btnReconnectWifi = finder.castView(view, R.id.btn_reconnect_wifi, "field 'btnReconnectWifi'");
    // DebouncingOnClickListener drops a click that arrives before it re-enables itself on the main
    // thread, so a quick double tap calls reconnectWifi only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reconnectWifi();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_ta_upgrade, "field 'btnTaUpgrade' and method 'checkTaUpgrade'");
    target.btnTaUpgrade = finder.castView(view, R.id.btn_ta_upgrade, "field 'btnTaUpgrade'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkTaUpgrade();
      }
    });
    // btnSn gets no click handler here; the fragment sets its own listener in onViewCreated for
    // the tap-count unlock.
    view = finder.findRequiredView(source, R.id.btn_sn, "field 'btnSn'");
    target.btnSn = finder.castView(view, R.id.btn_sn, "field 'btnSn'");
    view = finder.findRequiredView(source, R.id.btn_rebind, "field 'btn_rebind' and method 'rebind'");
    target.btn_rebind = finder.castView(view, R.id.btn_rebind, "field 'btn_rebind'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rebind();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_disturb, "field 'btn_disturb' and method 'disturb'");
    target.btn_disturb = finder.castView(view, R.id.btn_disturb, "field 'btn_disturb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.disturb();
      }
    });
    view = finder.findRequiredView(source, R.id.view_line1, "field 'view_line1'");
    // Plain View fields need no cast, so the found view is assigned directly.
    target.view_line1 = view;
    view = finder.findRequiredView(source, R.id.view_line2, "field 'view_line2'");
    target.view_line2 = view;
    view = finder.findRequiredView(source, R.id.view_line3, "field 'view_line3'");
    target.view_line3 = view;
    view = finder.findRequiredView(source, R.id.layout_demo_model, "field 'demmoModel'");
    target.demmoModel = view;
    view = finder.findRequiredView(source, R.id.btn_ta_demomodel, "field 'btndemmoModel'");
    target.btndemmoModel = finder.castView(view, R.id.btn_ta_demomodel, "field 'btndemmoModel'");
    view = finder.findRequiredView(source, R.id.btn_ta_local_story, "field 'btnLocalStory'");
    target.btnLocalStory = finder.castView(view, R.id.btn_ta_local_story, "field 'btnLocalStory'");
    view = finder.findRequiredView(source, R.id.item_seperator_bold1, "field 'item_seperator_bold1'");
    target.item_seperator_bold1 = view;
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_titlebar_title, "field 'tvTitle'");
    // The back and reading-mode ids are bound only to methods and have no fields, so unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_reading_mode, "method 'readMode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.readMode();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only fields are cleared and the listeners stay on the views. The fragment's async callbacks
    // check these fields for null before using them.
    target.btnReconnectWifi = null;
    target.btnTaUpgrade = null;
    target.btnSn = null;
    target.btn_rebind = null;
    target.btn_disturb = null;
    target.view_line1 = null;
    target.view_line2 = null;
    target.view_line3 = null;
    target.demmoModel = null;
    target.btndemmoModel = null;
    target.btnLocalStory = null;
    target.item_seperator_bold1 = null;
    target.tvTitle = null;
  }
}
