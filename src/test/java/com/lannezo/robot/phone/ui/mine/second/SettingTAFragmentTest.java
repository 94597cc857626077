/*
 * Tests the robot settings screen, reached from the Mine tab, and the screens it leads to: reading
 * mode, upgrade, unbinding and demo mode. Each change is checked by the last message sent to the
 * robot, through assertLast, and by what the engine or backend keeps afterwards. The upgrade
 * screen reacts to an Upgrade message that the robot pushes. Unbinding clears the family's
 * hardware id. In the last test, five taps on the serial number reveal demo mode, and after the IM
 * client logs out, robot settings fail and leave the stored state unchanged.
 */
package com.lannezo.robot.phone.ui.mine.second;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.lannezo.huidu.R;
import com.lannezo.imlib.MsgBean;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.group.GetFamilyInfoResult;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.core.Reply;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.account.bind.RebindActivity;
import com.lannezo.robot.phone.ui.mine.MineFamily;
import com.lannezo.robot.phone.ui.mine.view.OptionItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTAFragmentTest {

    @Before
    public void family() throws InterruptedException {
        MineFamily.signIn();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static OptionItem option(Activity screen, int id) {
        return (OptionItem) screen.findViewById(id);
    }

    static Activity openSettings() {
        Activity settings = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), SettingTAActivity.class));
        Screens.run(300);
        return settings;
    }

    @Test
    public void robotSettingsShowTheRobotSetItsReadingModeAndUpgradeIt() {
        MineFamily.tap(MineFamily.mineTab(MineFamily.main()).getView().findViewById(R.id.btn_setting_ta));
        // The settings page is reached from the Mine tab's button, as a user would reach it.
        Activity settings = Screens.launch(Screens.nextStarted(1000));
        Screens.run(300);
        assertEquals("哆啦A梦设置", text(settings, R.id.tv_titlebar_title));
        // the serial number the Mine tab read from the backend's robot
        assertEquals("SN" + MineFamily.robotId, option(settings, R.id.btn_sn).getInfoText());

        MineFamily.tap(settings, R.id.btn_reading_mode);
        Activity mode = Screens.launch(Screens.nextStarted(0));
        assertEquals("阅读模式设置", text(mode, R.id.tv_titlebar_title));
        MineFamily.tap(mode, R.id.rb_classic);
        Screens.run(100);
        // Choosing classic sends the reading-mode message whose body names the mode under
        // fengmian.
        MineFamily.assertLast(MsgBean.Type.SetReadingModeMsg, "{\"type\":\"fengmian\",\"mode\":\"classic\"}");
        assertTrue(ShadowToast.showedToast("阅读模式修改成功"));
        // The engine keeps the new mode once the change succeeds.
        assertEquals("classic", AppFacade.getEngine().getReadMode().fengmian);

        MineFamily.tap(settings, R.id.btn_ta_upgrade);
        Activity upgrade = Screens.launch(Screens.nextStarted(0));
        assertEquals("当前版本:2.3.0", text(upgrade, R.id.tv_version));
        assertEquals("已是最新版本", text(upgrade, R.id.tv_upgrade));
        // the robot finds a new version and tells the app
        MineFamily.robotSays(MsgBean.Type.Upgrade, "{\"msg\":\"1\",\"version\":\"2.4.0\",\"versioncode\":\"240\",\"updatenote\":\"更稳定\"}");
        assertEquals("NEW", text(upgrade, R.id.tv_upgrade));
        MineFamily.tap(upgrade, R.id.rl_new_upgrade);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // The offer reads "最新版本：", then the version, a blank line and the update note.
        assertEquals("最新版本：2.4.0\n\n更稳定", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.run(100);
        // Accepting sends start_upgrade to the robot and shows the in-progress label.
        MineFamily.assertLast(MsgBean.Type.Upgrade, "start_upgrade");
        assertEquals("升级中", text(upgrade, R.id.tv_upgrade));
    }

    @Test
    public void unbindingAsksFirstThenFreesTheRobot() throws InterruptedException {
        Activity settings = openSettings();
        MineFamily.tap(settings, R.id.btn_rebind);
        // Confirming the dialog is what starts the unbind.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_custom_dialog_ok).performClick();
        assertEquals(RebindActivity.class.getName(), Screens.nextStarted(3000).getComponent().getClassName());
        // The release message carries the signed-in user's id.
        MineFamily.assertLast(MsgBean.Type.ReleaseTA, String.valueOf(AppFacade.getEngine().getUserId()));
        Reply<Response<?>> family = new Reply<>();
        AppFacade.getAccountManager().getFamilyInfo(family);
        // After unbinding, the family has no hardware id.
        assertNull(((GetFamilyInfoResult) family.await().ok.get(0).result).hardwareid);
    }

    @Test
    public void demoModeShowsAfterFiveQuickTapsAndSwitchesNeedTheIm() {
        Activity settings = openSettings();
        View demo = settings.findViewById(R.id.layout_demo_model);
        assertEquals(View.GONE, demo.getVisibility());
        // Five clicks with no time passing between them reveal the hidden demo section.
        for (int i = 0; i < 5; i++) {
            settings.findViewById(R.id.btn_sn).performClick();
        }
        assertEquals(View.VISIBLE, demo.getVisibility());
        option(settings, R.id.btn_ta_demomodel).findViewById(R.id.sv_habit_onoff).performClick();
        Screens.run(100);
        // Switching demo on sends {"isOpen":true} and sets the engine's demo flag.
        MineFamily.assertLast(MsgBean.Type.DemoModel, "{\"isOpen\":true}");
        assertTrue(AppFacade.getEngine().isDemoMode());

        // With the IM client logged out, the settings changes below cannot reach the robot.
        EMClient.getInstance().logout(true, null);
        option(settings, R.id.btn_ta_local_story).findViewById(R.id.sv_habit_onoff).performClick();
        Screens.run(100);
        // The failed switch goes back to off and a toast reports the failure.
        assertFalse(option(settings, R.id.btn_ta_local_story).getSwitcherChecked());
        assertTrue(ShadowToast.showedToast("设置失败"));
        MineFamily.tap(settings, R.id.btn_reading_mode);
        Activity mode = Screens.launch(Screens.nextStarted(0));
        MineFamily.tap(mode, R.id.rb_download_all);
        Screens.run(100);
        assertTrue(ShadowToast.showedToast("设置失败,请稍后重试.."));
        // No reading mode was set earlier in this test, so null shows the failed change stored
        // nothing.
        assertNull(AppFacade.getEngine().getReadMode());
    }
}
