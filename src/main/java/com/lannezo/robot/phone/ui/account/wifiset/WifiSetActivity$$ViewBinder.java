/*
 * Connects WifiSetActivity's layout to its fields and click handlers for ButterKnife. bind looks
 * up each view by id in source, casts it to the target field's type and assigns it. For clickable
 * ids it also attaches a DebouncingOnClickListener that forwards to a method on the target, and
 * unbind clears the fields again. bind has to run after the activity's content view is set, and
 * the view fields are null before bind and after unbind.
 */
package com.lannezo.robot.phone.ui.account.wifiset;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class WifiSetActivity$$ViewBinder<T extends WifiSetActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * Every lookup uses findRequiredView, so a layout missing any of these ids makes ButterKnife
     * throw, with the quoted description naming the field or method, instead of leaving a null
     * field.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.etWifiSsid = finder.castView((View) finder.findRequiredView(source, R.id.et_wifi_ssid, "field 'etWifiSsid'"), R.id.et_wifi_ssid, "field 'etWifiSsid'");
        target.etWifiPasswd = finder.castView((View) finder.findRequiredView(source, R.id.et_wifi_passwd, "field 'etWifiPasswd'"), R.id.et_wifi_passwd, "field 'etWifiPasswd'");
        target.etSelect =  finder.castView((View) finder.findRequiredView(source, R.id.et_select, "field 'etSelect'"), R.id.et_select, "field 'etSelect'");
        target.ivQrcode = finder.castView((View) finder.findRequiredView(source, R.id.iv_qrcode, "field 'ivQrcode'"), R.id.iv_qrcode, "field 'ivQrcode'");
        // This view backs both a field and a click method, so it is looked up once and the same
        // instance is cast for the field and given the listener.
        View view = (View) finder.findRequiredView(source, R.id.rl_qrcode_bg, "field 'rlQrcodeBg' and method 't'");
        target.rlQrcodeBg = finder.castView(view, R.id.rl_qrcode_bg, "field 'rlQrcodeBg'");
        // ButterKnife's DebouncingOnClickListener shares one enabled flag across all its
        // instances, so after any bound click, further clicks on any of these views are ignored
        // until the flag is reset on the next main-loop pass.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onQrCodePanelClick();
            }
        });
        target.rl_set_wifi = finder.castView((View) finder.findRequiredView(source, R.id.rl_set_wifi, "field 'rl_set_wifi'"), R.id.rl_set_wifi, "field 'rl_set_wifi'");
        // The view with id tv_buy_book fills the btn_explain field, and its clicks go to
        // onQuestionClick.
        View viewExplain = (View) finder.findRequiredView(source, R.id.tv_buy_book, "field 'btn_explain' and method 'onQuestionClick'");
        target.btn_explain = finder.castView(viewExplain, R.id.tv_buy_book, "field 'btn_explain'");
        viewExplain.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onQuestionClick();
            }

        });

        target.title = finder.castView((View) finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'title'"), R.id.tv_titlebar_title, "field 'title'");
        target.tv_bind_tip = finder.castView((View) finder.findRequiredView(source, R.id.tv_bind_tip, "field 'tv_bind_tip'"), R.id.tv_bind_tip, "field 'tv_bind_tip'");
        target.errorLayout = finder.castView((View) finder.findRequiredView(source, R.id.net_error_layout, "field 'errorLayout'"), R.id.net_error_layout, "field 'errorLayout'");
        View viewAgainLogin = (View) finder.findRequiredView(source, R.id.btn_again_login, "field 'btn_again_login' and method 'loginAgain'");
        target.btn_again_login = finder.castView((View) viewAgainLogin, R.id.btn_again_login, "field 'btn_again_login'");
        viewAgainLogin.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.loginAgain();
            }

        });

        // From here on, btn_ok, tv_check_bind and iv_titlebar_back get click listeners only; no
        // field holds them, so unbind has nothing to clear for them.
        target.imv1 = finder.castView((View) finder.findRequiredView(source, R.id.imv1, "field 'imv1'"), R.id.imv1, "field 'imv1'");
        ((View) finder.findRequiredView(source, R.id.btn_ok, "method 'onOKClick'"))
                .setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onOKClick(view);
                    }
                });
        ((View) finder.findRequiredView(source, R.id.tv_check_bind, "method 'checkBind'"))
                .setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.checkBind();
                    }
                });
        ((View) finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'titlebarBack'"))
                .setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.titlebarBack();
                    }
                });
    }

    /**
     * Nulls the twelve view fields set in bind; the click listeners stay attached to the views
     * themselves.
     */
    @Override
    public void unbind(T target) {
        target.etWifiSsid = null;
        target.etWifiPasswd = null;
        target.etSelect = null;
        target.ivQrcode = null;
        target.rlQrcodeBg = null;
        target.rl_set_wifi = null;
        target.btn_explain = null;
        target.title = null;
        target.tv_bind_tip = null;
        target.errorLayout = null;
        target.btn_again_login = null;
        target.imv1 = null;
    }
}
