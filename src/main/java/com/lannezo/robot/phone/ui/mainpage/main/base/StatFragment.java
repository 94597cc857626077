/*
 * Fragment base that reports page start on resume and page end on pause to StatisticsManager,
 * named by the subclass's simple class name. Unlike StatActivity, it makes only the page calls and
 * no session resume or pause calls.
 */
package com.lannezo.robot.phone.ui.mainpage.main.base;

import com.lannezo.robot.sdk.stats.StatisticsManager;
import com.lannezo.util.Logger;

public abstract class StatFragment extends g.a.a.b.b_2 {


    @Override
    public void onPause() {
        super.onPause();
        StatisticsManager.getInstance().onPageEnd(this.getClass().getSimpleName());

    }

    @Override
    public void onResume() {
        super.onResume();

        String simpleName = this.getClass().getSimpleName();
        Logger.debug("MobclickAgent", simpleName + " onResume");
        StatisticsManager.getInstance().onPageStart(simpleName);
    }

}
