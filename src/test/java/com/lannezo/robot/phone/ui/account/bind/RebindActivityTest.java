/*
 * Tests RebindActivity, the screen a family member reaches when the family's robot is unbound. The
 * first test unbinds the robot from the admin's settings, checks the backend, rebinds, and signs
 * out. The second test unbinds the robot before a member joins, then lets the member leave and the
 * admin dissolve the family. Each step is checked through the activity started next and through
 * the backend's record.
 */
package com.lannezo.robot.phone.ui.account.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.group.GetFamilyInfoResult;
import com.lannezo.robot.app.appbean.invitation.GetInvitationResult;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.core.FreshApp;
import com.lannezo.robot.phone.core.Reply;
import com.lannezo.robot.phone.ui.MainActivity;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.account.Accounts;
import com.lannezo.robot.phone.ui.account.login.LoginActivity;
import com.lannezo.robot.phone.ui.account.wifiset.WifiSetActivity;
import com.lannezo.robot.phone.ui.mine.second.SettingTAActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RebindActivityTest {

    @Before
    public void startApp() {
        FreshApp.withBackend();
        Screens.device();
    }

    private static String next() {
        // Throws NullPointerException, failing the test, if nothing starts within 3 s.
        return Screens.nextStarted(3000).getComponent().getClassName();
    }

    private static Reply<Response<?>> done(Reply<Response<?>> reply) throws InterruptedException {
        // done() fails the test unless the first answer is a success, and returns the reply so its
        // result can be read right away.
        assertTrue(reply.await().ok.get(0).isSuccess());
        return reply;
    }

    @Test
    public void theAdminUnbindsTheRobotInItsSettingsCanRebindItAndSignsOut() throws Exception {
        Accounts.family("13800001481", "豆豆");
        FreshApp.start();
        Activity splash = Screens.launch(Accounts.launcher());
        assertEquals(MainActivity.class.getName(), next());
        // The settings screen is opened directly, with an explicit intent, from the splash.
        Activity settings = Screens.launch(new Intent(splash, SettingTAActivity.class));
        Accounts.click(settings, R.id.btn_rebind);
        // Confirming the unbind dialog makes the app open RebindActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_custom_dialog_ok).performClick();

        Activity rebind = Screens.launch(Screens.nextStarted(3000));
        assertEquals(RebindActivity.class, rebind.getClass());
        assertEquals(View.VISIBLE, rebind.findViewById(R.id.btn_dissolved_group).getVisibility());
        // The admin is offered dissolving the family and not leaving it.
        assertEquals(View.GONE, rebind.findViewById(R.id.btn_leave_group).getVisibility());
        Reply<Response<?>> family = new Reply<>();
        AppFacade.getAccountManager().getFamilyInfo(family);
        // After the unbind, the family no longer has a hardwareid.
        assertNull(((GetFamilyInfoResult) done(family).ok.get(0).result).hardwareid);
        Accounts.click(rebind, R.id.btn_rebind);
        // Rebinding leads to WifiSetActivity, while the rebind screen stays available for the
        // sign-out tap below.
        assertEquals(WifiSetActivity.class.getName(), next());

        Accounts.click(rebind, R.id.btn_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.run(300);
        assertEquals(LoginActivity.class.getName(), next());
        // Signing out leads to LoginActivity and leaves the stored token empty.
        assertEquals("", AppFacade.getEngine().getToken());
    }

    /** A family member whose robot is unbound starts the app: the splash signs in again and opens RebindActivity. */
    private static Activity rebindOf(String mobile) throws Exception {
        FreshApp.signIn(mobile, "pw-" + mobile);
        FreshApp.start();
        Activity rebind = Accounts.fromTheSplash();
        assertEquals(RebindActivity.class, rebind.getClass());
        return rebind;
    }

    @Test
    public void withoutARobotAMemberLeavesTheFamilyAndTheAdminDissolvesIt() throws Exception {
        Accounts.family("13800001482", "豆豆");
        Reply<Response<?>> invite = new Reply<>();
        AppFacade.getAccountManager().getInvitationCode(invite);
        String code = ((GetInvitationResult) done(invite).ok.get(0).result).invitecode;
        Reply<Response<?>> unbound = new Reply<>();
        // The robot is unbound while the admin is still signed in, before the member joins.
        AppFacade.getAccountManager().releaseTA(unbound);
        done(unbound);
        FreshApp.signIn("13800001483", "pw-13800001483");
        Reply<Response<?>> verified = new Reply<>();
        AppFacade.getAccountManager().verifyInvitationCode(code, verified);
        done(verified);
        Reply<Response<?>> joined = new Reply<>();
        AppFacade.getAccountManager().beMember("爸爸", joined);
        done(joined);

        Activity member = rebindOf("13800001483");
        // A member does not see the dissolve button.
        assertEquals(View.GONE, member.findViewById(R.id.btn_dissolved_group).getVisibility());
        Accounts.click(member, R.id.btn_leave_group);
        assertEquals(ChooseCharacterActivity.class.getName(), next());
        // Signing the member in again shows no family any more.
        assertNull(FreshApp.signIn("13800001483", "pw").groupid);

        Accounts.click(rebindOf("13800001482"), R.id.btn_dissolved_group);
        // The dialog's dialog_cancle view is the one tapped to go on with dissolving.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancle).performClick();
        assertEquals(ChooseCharacterActivity.class.getName(), next());
        assertNull(FreshApp.signIn("13800001482", "pw").groupid);
    }
}
