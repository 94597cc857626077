/*
 * Waiting screen shown while the device joins Wi-Fi, with static hooks that other code calls as
 * binding progresses. launch starts it with a rebind flag, and onCreate records the running screen
 * in a static field and loads two images. onBindSuccess stores the hardware id and type from the
 * bind payload, then, if the screen is alive, gotoAddBaby moves on to the home page or baby
 * registration, guarded by isBinding. endWaiting closes the screen after one second and reopens
 * the Wi-Fi setup flow when this was not a rebind.
 */
package com.lannezo.robot.phone.ui.account.wifiset;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.imlib.IMAgent;
import com.lannezo.imlib.MsgBean;
import com.lannezo.robot.app.appbean.account.BindOKMsg;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.ui.account.auth.AccountManager2;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;

public class WifiSetWaittingActivity extends StatActivity {
    /**
     * Once gotoAddBaby sets this to true, further gotoAddBaby calls return at once until other
     * code clears it, so a repeated bind event does not navigate twice.
     */
    public static boolean isBinding;
    /**
     * Set in onCreate and cleared in onDestroy.
     */
    private static WifiSetWaittingActivity instance;
    boolean isRebind;

    /**
     * Does nothing when no waiting screen is alive, so a bind result that arrives after the screen
     * closed causes no navigation.
     */
    public static void gotoAddBabyIfRunning() {
        if (instance != null) {
            gotoAddBaby(instance);

        }
    }

    public static void gotoAddBaby(Activity activity) {
        Logger.debug("WifiSetWaittingActivity", "gotoAddBaby: " + isBinding);
        if (isBinding) return;
        isBinding = true;
        // An already bound baby means a rebind: a ReBindOk custom message goes to the engine's
        // group, then book tags load and the home page opens. Otherwise baby registration opens.
        if (AccountManager2.getInstance().isBabyBound()) {
            IMAgent.getAgent().createCustomMsg(true,
                    MsgBean.Type.ReBindOk, "Rebind Ok", AppFacade.getEngine().getGroupId(), null);
            AccountManager2.getInstance().loadBookTagsThenEnterHomePage(activity);
        } else {
            AccountManager2.getInstance().enterBabyRegister(activity);
        }

    }

    public static void launch(Context context, boolean isRebind) {
        Intent it=new Intent(context, WifiSetWaittingActivity.class);
        AndroidUtil.putBooleanParam1(it,isRebind);
        context.startActivity(it);
    }

    public static void onBindSuccess(String payload) {
        BindOKMsg okMsg = JsonHelper.fromJsonSafe(payload, BindOKMsg.class);
        // The hardware id and type are stored on the engine before gotoAddBabyIfRunning, so the
        // next screen already sees them.
        AppFacade.getEngine().setBoundHardwareId(Integer.valueOf(okMsg.hardwareid));
        AppFacade.getEngine().setHardwareType(okMsg.hardwaretype);
        gotoAddBabyIfRunning();
    }

    public static void endWaiting(final boolean isRebind) {
        Logger.debug("WifiSetWaittingActivity", "end: " + instance);
        // The one-second delay runs through the engine; instance is read when the task fires, so a
        // screen destroyed in the meantime is skipped.
        AppFacade.getEngine().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (instance != null) {
                    if (!isRebind) {
                        Logger.debug("WifiSetWaittingActivity", "run: isTopactivity ");
                        // The static launch of WifiSetIntroduceActivity opens WifiSetActivity
                        // directly, using instance as the context, before this screen finishes.
                        WifiSetIntroduceActivity.launch(instance, isRebind);
                    }
                    instance.finish();
                }
            }
        }, 1000L);

    }

    @Bind(R.id.iv_wifi_waitting_fly)
    ImageView ivWifiWaittingFly;
    @Bind(R.id.iv_wifi_waitting_fly2)
    ImageView ivWifiWaittingFly2;
    @Bind(R.id.iv_titlebar_back)
    ImageView ivTitlebarBack;
    @Bind(R.id.tv_titlebar_title)
    TextView tvTitlebarTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifiset_waitting);
        ButterKnife.bind(this);
        instance = this;
        isRebind = AndroidUtil.getBooleanParam1(this);
        initViews();

    }

    private void initViews() {
        ivTitlebarBack.setVisibility(View.GONE);
        tvTitlebarTitle.setText("正在连接WIFI");

        // Each image uses its own drawable as the placeholder and caches its source data on disk.
        Glide.with(this).load(Integer.valueOf(R.drawable.wifi_waitting_fly))
                .placeholder(R.drawable.wifi_waitting_fly).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivWifiWaittingFly);
        Glide.with(this).load(Integer.valueOf(R.drawable.wifi_waitting_fly2))
                .placeholder(R.drawable.wifi_waitting_fly2).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivWifiWaittingFly2);
    }

    @Override
    protected void onDestroy() {
        // Clears the static only if it still points here, so an older screen destroyed after a
        // newer one was created does not wipe the newer reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

}
