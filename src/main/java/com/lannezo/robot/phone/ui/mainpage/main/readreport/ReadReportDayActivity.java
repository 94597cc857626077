/*
 * start puts the date into the intent, and onCreate adds a ReportListFragment straight into
 * android.R.id.content. The activity therefore sets no layout of its own, and the fragment reads
 * the date back from this activity's intent.
 */
package com.lannezo.robot.phone.ui.mainpage.main.readreport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;

/**
 * The books read on one day: hosts ReportListFragment, which reads the date (yyyy-MM-dd) from
 * string param 1 and brings its own title bar and back button.
 */
public class ReadReportDayActivity extends StatActivity {

    /**
     * The date is passed on unchecked; it must already be in the same yyyy-MM-dd form that
     * DateUtils.todayDate produces.
     */
    public static void start(Context context, String date) {
        Intent intent = new Intent(context, ReadReportDayActivity.class);
        AndroidUtil.putStringParam1(intent, date);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreate the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            AndroidUtil.addFragment(getSupportFragmentManager(), new ReportListFragment(), android.R.id.content);
        }
    }
}
