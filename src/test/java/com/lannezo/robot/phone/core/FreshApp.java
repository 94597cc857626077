/*
 * Resets the app's process-wide statics through reflection, so that each test runs against a new
 * engine and an unopened database. It also offers helpers that point the app at the backend and
 * sign in by SMS code. withBackend() must run before anything reads the server addresses, because
 * of the prefix check.
 */
package com.lannezo.robot.phone.core;

import android.database.sqlite.SQLiteDatabase;

import com.lannezo.backend.BackendServer;
import com.lannezo.robot.app.api.ApiAction;
import com.lannezo.robot.app.appbean.account.RegResult;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.phone.facade.engine.AppPreferences;
import com.lannezo.robot.phone.util.WifiHelper;

import org.robolectric.RuntimeEnvironment;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;

/**
 * Each test starts like a new process: a new engine on the test's application, and no database
 * opened yet (the last one is closed). AppFacade keeps both in private statics that live as long
 * as the test JVM.
 */
public class FreshApp {

    public static AppPreferences start() {
        try {
            // The current engine's open database is closed before the engine is replaced, because
            // afterwards nothing here holds the reference.
            Field database = AppPreferences.class.getDeclaredField("database");
            database.setAccessible(true);
            SQLiteDatabase open = (SQLiteDatabase) database.get(AppFacade.getEngine());
            if (open != null) {
                open.close();
            }
            Field engine = AppFacade.class.getDeclaredField("engine");
            engine.setAccessible(true);
            // The new engine is not initialised yet; that happens below, after every field is
            // reset.
            engine.set(null, new AppPreferences());
            Field daoMaster = AppFacade.class.getDeclaredField("daoMaster");
            daoMaster.setAccessible(true);
            // Clearing daoMaster means nothing built on the closed database is reused.
            daoMaster.set(null, null);
            // the Wi-Fi helper is made again on this application's Wi-Fi service
            Field wifi = WifiHelper.class.getDeclaredField("instance");
            wifi.setAccessible(true);
            wifi.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test at once instead of leaving an earlier
            // test's state in place.
            throw new AssertionError(e);
        }
        // init runs on this test's application, after the resets, so it works on the new engine.
        AppFacade.getEngine().init(RuntimeEnvironment.getApplication());
        // statics that screens change start as loaded: the reading history pages by 5, and a
        // ButterKnife click waits for a looper turn (an earlier test's looper was reset before it)
        RecyclerViewWrapper.pageSize = 20;
        try {
            // The debouncer turns enabled off on a click and back on from a posted task; if that
            // task was lost with a reset looper, every later click would be ignored, so it is
            // forced on.
            Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Returned so callers can chain settings, as in start().setUserId(12).
        return AppFacade.getEngine();
    }

    /**
     * As start(), with the backend stand-in serving and the app pointed at it. The server
     * addresses are fixed when UrlConstants loads, so this must come before anything loads it.
     */
    public static AppPreferences withBackend() {
        // BackendServer.start gives the server's base address, which the app's URLs must begin
        // with.
        String base = BackendServer.start();
        // If the server listens at base B, Login_Reg must read B/ followed by its path; any other
        // prefix means the addresses were fixed earlier and requests would go elsewhere.
        if (!ApiAction.Login_Reg.getUrl().startsWith(base + "/")) {
            throw new AssertionError("UrlConstants loaded before the stand-in started: " + ApiAction.Login_Reg.getUrl());
        }
        return start();
    }

    /** Signs in by SMS code as the login screen does, setting the password for later sign-ins. */
    public static RegResult signIn(String mobile, String password) throws InterruptedException {
        Reply<Response<?>> sent = new Reply<>();
        // The code must be requested and answered first, since verifyCode reads the code the
        // backend issued for this mobile.
        AppFacade.getAccountManager().getVerify(mobile, sent);
        sent.await();
        Reply<Response<?>> login = new Reply<>();
        AppFacade.getAccountManager().login_reg(mobile, BackendServer.verifyCode(mobile), password, login);
        // If login failed, ok is empty and get(0) throws IndexOutOfBoundsException; the cast
        // expects the answer's result to be a RegResult.
        return (RegResult) login.await().ok.get(0).result;
    }
}
