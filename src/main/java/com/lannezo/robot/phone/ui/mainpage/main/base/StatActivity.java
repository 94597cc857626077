/*
 * Activity base that reports each page's start and end, and each resume and pause, to
 * StatisticsManager. The page name is the subclass's simple class name, so each concrete activity
 * is tracked under its own name.
 */
package com.lannezo.robot.phone.ui.mainpage.main.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lannezo.robot.sdk.stats.StatisticsManager;
import com.lannezo.util.Logger;

public abstract class StatActivity extends g.a.a.b.a_2 {
    public static int REQUEST_CODE_FIRST = 2001;
    public static int REQUEST_CODE_SECOND = 2002;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    protected void onPause() {
        super.onPause();
        // The page end is reported before the session pause, the reverse of onResume, where the
        // page start comes before the session resume.
        StatisticsManager.getInstance().onPageEnd(this.getClass().getSimpleName());
        StatisticsManager.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String simpleName = this.getClass().getSimpleName();
        Logger.debug("MobclickAgent", simpleName + " onResume");
        StatisticsManager.getInstance().onPageStart(simpleName);
        StatisticsManager.getInstance().onResume(this);
    }
}
