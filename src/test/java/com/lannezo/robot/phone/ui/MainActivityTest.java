/*
 * Drives MainActivity under Robolectric with the backend running. Each test stores a family
 * account, starts from the launcher and takes the MainActivity intent that the splash starts. The
 * tests cover the five tabs and page switching and the app and robot update prompts. They also
 * check that a tapped reading push leads through two screens to a book's detail, and that a
 * failing upgrade download leaves no progress dialog showing.
 */
package com.lannezo.robot.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.core.FreshApp;
import com.lannezo.robot.phone.ui.account.Accounts;
import com.lannezo.robot.phone.ui.cartoonbook.NewCartoonDetailActivity;
import com.lannezo.robot.phone.ui.mainpage.main.view.TabView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Tab ids in page order: index i matches titles[i] below and page i of the ViewPager.
     */
    private static final int[] TABS = {R.id.option_1, R.id.option_2, R.id.option_3, R.id.option_4, R.id.option_5};

    @Before
    public void startApp() {
        // The backend starts before anything reads the server addresses.
        FreshApp.withBackend();
        Screens.device();
    }

    /** A stored family account started from the icon: the intent of MainActivity that the splash builds. */
    private static Intent signedIn(String mobile) throws Exception {
        Accounts.family(mobile, "豆豆");
        // start() again after storing the account, so the engine reads the stored values as a
        // restarted app would.
        FreshApp.start();
        Screens.launch(Accounts.launcher());
        // Allows up to 10 seconds for the splash's delays; the intent is returned unlaunched, so
        // each test can build MainActivity its own way.
        Intent main = Screens.nextStarted(10000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    @Test
    public void theShellShowsItsTabsSwitchesPagesAndChecksForUpdates() throws Exception {
        // setup() takes the activity through create, start and resume, and running the looper for
        // a second lets the startup requests answer.
        ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class, signedIn("13800001491")).setup();
        Screens.run(1000);
        Activity main = shell.get();
        String[] titles = {"报告", "绘本", "消息", "听听", "我的"};
        for (int i = 0; i < TABS.length; i++) {
            // The second child of each TabView is its title.
            assertEquals(titles[i], ((TextView) ((TabView) main.findViewById(TABS[i])).getChildAt(1)).getText().toString());
        }
        ViewPager pages = (ViewPager) main.findViewById(R.id.vp);
        assertEquals(0, pages.getCurrentItem());
        assertTrue(main.findViewById(R.id.option_1).isSelected());
        // Tapping the third tab moves the pager to index 2 and takes the selected state off the
        // first tab.
        Accounts.click(main, R.id.option_3);
        assertEquals(2, pages.getCurrentItem());
        assertTrue(main.findViewById(R.id.option_3).isSelected());
        assertFalse(main.findViewById(R.id.option_1).isSelected());

        // The update check has answered by now, and the latest alert offers version 3.2.0.
        assertEquals("绘读App有新版本啦：3.2.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        View robotUpdate = main.findViewById(R.id.ta_need_update);
        assertEquals(View.VISIBLE, robotUpdate.getVisibility());
        // Visiting the last tab and letting 500 ms pass gives every page's fragment the chance to
        // be made; containsAll tolerates extra fragments, and the list serves as the failure
        // message.
        Accounts.click(main, R.id.option_5);
        Screens.run(500);
        List<String> shown = new ArrayList<>();
        for (Fragment page : ((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.fragment)
                .getChildFragmentManager().getFragments()) {
            shown.add(page.getClass().getSimpleName());
        }
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("ReadReportFragment", "CartoonRecommendListFragment",
                "MsgListFragment", "DoobaListenContentFragment", "MineFragment")));
        // Pausing and resuming, with time to answer, hides the robot's update marker that was
        // visible above.
        shell.pause().resume();
        Screens.run(500);
        assertEquals(View.GONE, robotUpdate.getVisibility());
    }

    @Test
    public void aTappedPushOfTheBabysReadingOpensThatBook() throws Exception {
        signedIn("13800001492");
        // The broadcast a tapped notification sends, aimed at this package, with an alert that
        // names a book.
        Intent tapped = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        tapped.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        tapped.putExtra(JPushInterface.EXTRA_ALERT, "你的宝宝正在读《月亮去哪儿了》");
        RuntimeEnvironment.getApplication().sendBroadcast(tapped);
        Screens.run(100);

        // The receiver's started intent is launched at once, then the screen that one starts
        // within 10 seconds; the third start, within 3 seconds, must be the book detail.
        Screens.launch(Screens.nextStarted(0));
        Screens.launch(Screens.nextStarted(10000));
        Intent book = Screens.nextStarted(3000);
        assertEquals(NewCartoonDetailActivity.class.getName(), book.getComponent().getClassName());
        // The detail screen is told the book through param_int_1, which must be 104 for this
        // title.
        assertEquals(104, book.getIntExtra("param_int_1", 0));
    }

    @Test
    public void anUpgradeWhoseDownloadKeepsFailingLeavesNoDownloadDialogBehind() throws Exception {
        Robolectric.buildActivity(MainActivity.class, signedIn("13800001493")).setup();
        Screens.run(1000);
        android.app.AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("现在升级", update.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Accepts the upgrade, then gives the download attempts three seconds to fail.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.run(3000);

        int downloads = 0;
        // Every progress dialog ever shown must be closed by now.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof ProgressDialog) {
                downloads++;
                assertFalse("正在下载... is still showing", shown.isShowing());
            }
        }
        // At least one must have appeared; otherwise the loop above would pass with nothing
        // checked.
        assertTrue(downloads > 0);
    }
}
