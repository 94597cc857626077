/*
 * Hosts the login screen. start() opens it as the only activity in a fresh task. Back presses show
 * the app-quit dialog instead of leaving the screen. Pause and resume are passed on to JPush.
 */
package com.lannezo.robot.phone.ui.account.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.phone.ui.account.auth.AccountManager2;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;

public class LoginActivity extends StatActivity {

    public static void start(Context context) {
        Logger.error("login", "go login ");
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TASK removes every activity already in the target task, so login becomes its root;
        // it only takes effect together with NEW_TASK, which also lets a non-Activity context
        // start it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);

    }
    @Override
    public void onBackPressed() {
        AccountManager2.getInstance().showQuitAppDialog(this);


    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);

    }
}
