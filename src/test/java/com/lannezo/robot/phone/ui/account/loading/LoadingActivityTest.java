package com.lannezo.robot.phone.ui.account.loading;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.lannezo.robot.phone.core.FreshApp;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.account.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @Before
    public void startApp() {
        FreshApp.withBackend();
        Screens.device();
    }

    @Test
    public void freshInstallGoesFromTheSplashToSignIn() {
        Screens.launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        Intent next = Screens.nextStarted(10000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
