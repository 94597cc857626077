/*
 * ButterKnife binder for WifiSetIntroduceActivity: bind looks up the back button, title, body
 * image and next button and casts them into the activity's fields. It hooks the back button to
 * titlebarBack and the next button to onClick through debouncing listeners that drop rapid repeat
 * taps. findRequiredView and castView fail the binding if a view is missing or of the wrong type.
 * unbind clears the four fields so the activity no longer holds its views.
 */
package com.lannezo.robot.phone.ui.account.wifiset;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class WifiSetIntroduceActivity$$ViewBinder<T extends WifiSetIntroduceActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // This view is both stored in a field and given a listener, so it is looked up once and
        // reused for both.
        view = (View) finder.findRequiredView(source, R.id.iv_titlebar_back, "field 'ivTitlebarBack' and method 'titlebarBack'");
        target.ivTitlebarBack = (ImageView) finder.castView(view, R.id.iv_titlebar_back, "field 'ivTitlebarBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.titlebarBack();
            }
        });
        // The title and body image only need fields, so they get no click listeners.
        target.tvTitlebarTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitlebarTitle'"), R.id.tv_titlebar_title, "field 'tvTitlebarTitle'");
        target.ivWifiIntroduceBody = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_wifi_introduce_body, "field 'ivWifiIntroduceBody'"), R.id.iv_wifi_introduce_body, "field 'ivWifiIntroduceBody'");
        view = (View) finder.findRequiredView(source, R.id.tv_wifi_next, "field 'tvWifiNext' and method 'onClick'");
        target.tvWifiNext = (TextView) finder.castView(view, R.id.tv_wifi_next, "field 'tvWifiNext'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields does not remove the click listeners set in bind.
        target.ivTitlebarBack = null;
        target.tvTitlebarTitle = null;
        target.ivWifiIntroduceBody = null;
        target.tvWifiNext = null;
    }
}
