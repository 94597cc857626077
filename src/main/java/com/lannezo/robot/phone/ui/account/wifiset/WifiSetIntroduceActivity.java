/*
 * Introduces Wi-Fi setup before a device is bound or rebound. onCreate reads the rebind flag from
 * the intent and picks the title and illustration for that mode. The next button logs a statistics
 * event with the click time and user phone, then opens WifiSetActivity with the same flag and
 * closes this screen; the back button just closes it. The static launch goes straight to
 * WifiSetActivity, skipping this screen.
 */
package com.lannezo.robot.phone.ui.account.wifiset;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lannezo.huidu.R;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.lannezo.robot.sdk.stats.StatisticsManager;

import java.util.HashMap;

public class WifiSetIntroduceActivity extends StatActivity {
    /**
     * Read from the intent in onCreate and passed on to WifiSetActivity when the user continues.
     */
    public boolean isRebind;

    public static void launch(Context context, boolean isReBind) {
        WifiSetActivity.start(context, isReBind);
    }

    @Bind(R.id.iv_titlebar_back)
    ImageView ivTitlebarBack;
    @Bind(R.id.tv_titlebar_title)
    TextView tvTitlebarTitle;
    @Bind(R.id.iv_wifi_introduce_body)
    ImageView ivWifiIntroduceBody;
    @OnClick(R.id.tv_wifi_next)
    public void onClick() {
        // The event map carries the formatted time and the phone under fixed keys and is reported
        // as event "bindingnext".
        String nowCompact = ToastUtil.formatTime(System.currentTimeMillis());
        String phoneNumber = AppFacade.getEngine().getUserPhone();
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("ClickTime", nowCompact);
        hashMap.put("PhoneNumber", phoneNumber);
        StatisticsManager.getInstance().onEventWithMap(this,"bindingnext",hashMap);
        WifiSetActivity.start(this, isRebind);
        // Finishing after starting the next screen keeps this one off the back stack.
        finish();
    }

    @Bind(R.id.tv_wifi_next)
    TextView tvWifiNext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifiset_introduce);
        ButterKnife.bind(this);
        isRebind = AndroidUtil.getBooleanParam1(this);

        if (isRebind) {
            // In rebind mode an empty product type selects the generic title; otherwise the
            // product name is formatted into the rebind title template.
            tvTitlebarTitle.setText(TextUtils.isEmpty(AppFacade.getEngine().getProductType()) ? getString(R.string.rebind_connect_wifi_title_normal)
                    : String.format(getString(R.string.rebind_connect_wifi_title), AppFacade.getEngine().getProductName()));
            // The rebind image is cached on disk from its source data, while the first-bind image
            // uses Glide's default strategy.
            Glide.with(this).load(Integer.valueOf(R.drawable.wifi_introduce_body1))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivWifiIntroduceBody);
        } else {
            tvTitlebarTitle.setText("绑定伴读机");
            Glide.with(this).load(Integer.valueOf(R.drawable.wifi_introduce_body))
                    .into(ivWifiIntroduceBody);
        }
    }

    @OnClick(R.id.iv_titlebar_back)
    public void titlebarBack() {
        finish();
    }
}
