/*
 * Tests where the splash goes when the app starts from its icon, for each stored state: nothing
 * stored goes to LoginActivity, an account alone goes to ChooseCharacterActivity, an account with
 * a robot goes to RegBabyActivity, and a whole family goes to MainActivity. For a whole family,
 * the test also checks that the splash signed in again, loaded the channel's skin and stored the
 * service phone number.
 */
package com.lannezo.robot.phone.ui.account.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.core.FreshApp;
import com.lannezo.robot.phone.ui.MainActivity;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.account.Accounts;
import com.lannezo.robot.phone.ui.account.addbaby.RegBabyActivity;
import com.lannezo.robot.phone.ui.account.bind.ChooseCharacterActivity;
import com.lannezo.robot.phone.ui.account.login.LoginActivity;
import com.lannezo.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import skin.loader.core.manager.SkinManager;
import skin.loader.core.util.SkinFileUtil;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @Before
    public void startApp() {
        FreshApp.withBackend();
        Screens.device();
    }

    private static String splashGoesTo() {
        Screens.launch(Accounts.launcher());
        Intent next = Screens.nextStarted(10000);
        // Gives null when the splash starts nothing within 10 s.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void freshInstallGoesFromTheSplashToSignIn() {
        assertEquals(LoginActivity.class.getName(), splashGoesTo());
    }

    @Test
    public void aStoredFamilySignsInAgainLoadsItsChannelSkinAndOpensMain() throws Exception {
        Accounts.family("13800001401", "豆豆");
        // The token is kept from before the start, so the splash's new sign-in can be seen to
        // replace it.
        String token = AppFacade.getEngine().getToken();
        FreshApp.start();

        assertEquals(MainActivity.class.getName(), splashGoesTo());
        assertNotEquals(token, AppFacade.getEngine().getToken());
        // The skin file must have been written into the skin folder and be in use.
        assertTrue(new File(SkinFileUtil.getSkinDir(RuntimeEnvironment.getApplication()), "DOOBA2theme.skin").isFile());
        assertTrue(SkinManager.getInstance().isExternalSkin());
        assertEquals("400-800-1234", AppFacade.getEngine().getCsphone());
    }

    @Test
    public void aStoredAccountGoesOnToWhatItLacks() throws Exception {
        FreshApp.signIn("13800001402", "pw-1402");
        // The start comes after sign-in, so the splash finds only the stored account, with no
        // robot or baby.
        FreshApp.start();
        assertEquals(ChooseCharacterActivity.class.getName(), splashGoesTo());

        BackendServer.robotBind("13800001402");
        // The app is started again after binding, so the splash reads the new state.
        FreshApp.start();
        assertEquals(RegBabyActivity.class.getName(), splashGoesTo());
    }
}
