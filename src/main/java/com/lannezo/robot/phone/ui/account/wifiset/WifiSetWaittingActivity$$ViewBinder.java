/*
 * ButterKnife binder for WifiSetWaittingActivity: bind finds the two image views, the title bar
 * back button and the title, and casts each into the activity's field; it sets no click listeners.
 * findRequiredView and castView fail the binding if a view is missing or of another type. unbind
 * sets all four fields back to null.
 */
package com.lannezo.robot.phone.ui.account.wifiset;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lannezo.huidu.R;

public class WifiSetWaittingActivity$$ViewBinder<T extends WifiSetWaittingActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.ivWifiWaittingFly = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_wifi_waitting_fly, "field 'ivWifiWaittingFly'"), R.id.iv_wifi_waitting_fly, "field 'ivWifiWaittingFly'");
        target.ivWifiWaittingFly2 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_wifi_waitting_fly2, "field 'ivWifiWaittingFly2'"), R.id.iv_wifi_waitting_fly2, "field 'ivWifiWaittingFly2'");
        target.ivTitlebarBack = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_titlebar_back, "field 'ivTitlebarBack'"), R.id.iv_titlebar_back, "field 'ivTitlebarBack'");
        target.tvTitlebarTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitlebarTitle'"), R.id.tv_titlebar_title, "field 'tvTitlebarTitle'");
    }

    @Override
    public void unbind(T target) {
        target.ivWifiWaittingFly = null;
        target.ivWifiWaittingFly2 = null;
        target.ivTitlebarBack = null;
        target.tvTitlebarTitle = null;
    }
}
