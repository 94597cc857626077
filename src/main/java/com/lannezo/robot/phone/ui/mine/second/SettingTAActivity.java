/*
 * Activity that only shows the activity_setting_ta layout, with everything else inherited from
 * StatActivity.
 */
package com.lannezo.robot.phone.ui.mine.second;

import android.os.Bundle;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;

public class SettingTAActivity extends StatActivity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_ta);
    }
}
