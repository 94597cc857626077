/*
 * Lets the user choose a role. Choosing administrator opens the Wi-Fi setup introduction and
 * records a statistics event. Choosing ordinary member first requests the camera permission and
 * opens VerifyChosenActivity only once it is granted. The title bar back icon and the system back
 * key both open LoginActivity, and the tv_buy_book view opens the user guide. Views must be bound
 * in onCreate after setContentView, because the title text and every click route depend on the
 * bound views.
 */
package com.lannezo.robot.phone.ui.account.bind;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.util.DialogUtil2;
import com.lannezo.huidu.R;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.account.login.LoginActivity;
import com.lannezo.robot.phone.ui.account.wifiset.WifiSetIntroduceActivity;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.lannezo.robot.phone.ui.mine.second.UserGuideActivity;
import com.lannezo.robot.phone.ui.permission.PermissionDialogs;
import com.lannezo.robot.sdk.stats.StatisticsManager;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.HashMap;
import java.util.List;

public class ChooseCharacterActivity extends StatActivity {
    @Bind(R.id.tv_titlebar_title)
    TextView title;
    @Bind(R.id.tv_buy_book)
    TextView right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_character);
        ButterKnife.bind(this);
        title.setText("您还没有添加伴读机");
    }

    /**
     * Replaces the default back handling with a jump to LoginActivity. super is not called, so the
     * system's own back behaviour does not run.
     */
    @Override
    public void onBackPressed() {
        LoginActivity.start(this);
    }

    @OnClick({R.id.iv_titlebar_back,R.id.tv_buy_book,R.id.btn_be_adm,R.id.btn_be_normal})
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_titlebar_back:
                LoginActivity.start(this);
                break;
            case R.id.tv_buy_book:
                UserGuideActivity.start(this);
                break;
            case R.id.btn_be_adm:
                //成为管理员
                WifiSetIntroduceActivity.launch(this, false);
                // The statistics map carries the click time, formatted by ToastUtil.formatTime
                // from the current epoch milliseconds, and the phone number stored in the engine.
                // It is sent under the event name "bindingdooba" after the Wi-Fi activity has been
                // started.
                String time= ToastUtil.formatTime(System.currentTimeMillis());
                String num=AppFacade.getEngine().getUserPhone();
                HashMap<String,String>map=new HashMap<>();
                map.put("ClickTime",time);
                map.put("PhoneNumber",num);
                StatisticsManager.getInstance().onEventWithMap(this,"bindingdooba",map);
                break;
            case R.id.btn_be_normal:
                //成为普通成员
                AndPermission.with(this)
                        .runtime()
                        .permission(Manifest.permission.CAMERA)
                        .onGranted(new Action<List<String>>() {
                            // Runs only when the runtime request reports the camera permission as
                            // granted. This is the only path from this screen to
                            // VerifyChosenActivity.
                            @Override
                            public void onAction(List<String> permissions) {
                                VerifyChosenActivity.start(ChooseCharacterActivity.this);
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // makeText prepares the message and show displays it, so these two
                                // calls must stay in this order. The message appears on every
                                // denial, whether or not the denial is permanent.
                                DialogUtil2.makeText(ChooseCharacterActivity.this,"权限获取失败，不能进行操作", DialogUtil2.shortDuration);
                                DialogUtil2.show();
                                // When AndPermission reports a permanent refusal, the system
                                // prompt will not appear again. In that case PermissionDialogs is
                                // shown as well, with the denied permission list.
                                if (AndPermission.hasAlwaysDeniedPermission(ChooseCharacterActivity.this, permissions)) {
                                    PermissionDialogs.showPermissionDialog(permissions, ChooseCharacterActivity.this);
                                }
                            }
                        }).start();
                break;
        }
    }
}
