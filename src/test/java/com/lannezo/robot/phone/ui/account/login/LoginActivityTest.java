/*
 * Tests signing in by SMS code on the screen that a fresh install's splash opens. askForCode()
 * types the mobile and asks the backend for a code, and signIn() types a code and submits it. The
 * backend's verifyCode() shows the code that was sent, so a test can type the right one or a
 * different one and check whether it is used up.
 */
package com.lannezo.robot.phone.ui.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.lannezo.backend.BackendServer;
import com.lannezo.huidu.R;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.core.FreshApp;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.account.Accounts;
import com.lannezo.robot.phone.ui.account.bind.ChooseCharacterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private Activity login;

    @Before
    public void openSignIn() {
        FreshApp.withBackend();
        Screens.device();
        Screens.launch(Accounts.launcher());
        // Each test starts on the screen the splash opens when nothing is stored, which is the
        // sign-in screen.
        login = Screens.launch(Screens.nextStarted(10000));
    }

    private void askForCode(String mobile) {
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(mobile);
        Accounts.click(login, R.id.bn_login_get_verify);
        // 500 ms lets the code request reach the backend and its answer come back.
        Screens.run(500);
    }

    private void signIn(String code) {
        ((EditText) login.findViewById(R.id.et_login_verify)).setText(code);
        Accounts.click(login, R.id.bn_login_get_submit);
    }

    @Test
    public void aNewUserAsksForACodeTypesItAndIsSignedIn() {
        askForCode("13800001411");
        Button ask = (Button) login.findViewById(R.id.bn_login_get_verify);
        assertFalse(ask.isEnabled());
        // After asking, the button is disabled and shows a countdown text in place of its label.
        assertTrue(ask.getText().toString().startsWith("请在"));

        signIn(BackendServer.verifyCode("13800001411"));
        Intent next = Screens.nextStarted(5000);
        assertEquals(ChooseCharacterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800001411", AppFacade.getEngine().getUserPhone());
        // The code is used up once sign-in succeeds, so the backend no longer holds one for this
        // mobile.
        assertNull(BackendServer.verifyCode("13800001411"));
    }

    @Test
    public void aWrongCodeIsRefusedWithItsMessage() {
        askForCode("13800001412");
        String code = BackendServer.verifyCode("13800001412");
        // A wrong code is picked so it can never equal the one sent.
        signIn(code.equals("000000") ? "111111" : "000000");
        // No screen starts within 1.5 s after the wrong code.
        assertNull(Screens.nextStarted(1500));
        assertTrue(ShadowToast.showedToast("验证码错误"));
        // A refused attempt leaves the sent code unchanged.
        assertEquals(code, BackendServer.verifyCode("13800001412"));
    }
}
