/*
 * Inflates activity_setting_app as this screen's content and does nothing else. Any further
 * behavior comes from StatActivity.
 */
package com.lannezo.robot.phone.ui.mine.second;

import android.os.Bundle;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;

public class SettingAppActivity extends StatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_app);



    }
}
