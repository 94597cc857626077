// Stand-in for the Hyphenate (Easemob) IM SDK's EMClient: the IM service cannot be had here.
package com.hyphenate.chat;

import android.content.Context;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry point of the IM client. Sign-in is local: any user name with a password signs in, except
 * that an account created here must give the password it was created with. Answers go through the
 * callbacks on the caller's thread.
 */
public class EMClient {

    // Error codes as the service reports them.
    static final int GENERAL_ERROR = 1;
    static final int INVALID_USER_NAME = 101;
    static final int INVALID_PASSWORD = 102;
    static final int USER_ALREADY_LOGIN = 200;
    static final int USER_NOT_LOGIN = 201;
    static final int USER_AUTHENTICATION_FAILED = 202;
    static final int USER_ALREADY_EXIST = 203;
    static final int FILE_NOT_FOUND = 400;
    static final int GROUP_INVALID_ID = 600;
    static final int GROUP_ALREADY_JOINED = 601;
    static final int GROUP_NOT_JOINED = 602;
    static final int GROUP_PERMISSION_DENIED = 603;
    static final int GROUP_MEMBERS_FULL = 604;

    private static final String TAG = "EMClient";
    private static EMClient instance;

    private final Map<String, String> accounts = new HashMap<String, String>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager(this);
    private boolean debugMode;
    private String currentUser;

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    /**
     * Starts the client in a new process of the app: the listeners of an earlier start went with
     * its process, and without autoLogin no one is signed in until login. There is no service to
     * connect to.
     */
    public synchronized void init(Context context, EMOptions options) {
        // This stub drops the context and every option except autoLogin, and it only logs appKey.
        // The SDK needs the context and options to start its connection to the service.
        log("init appKey=" + options.appKey + " autoLogin=" + options.autoLogin);
        connectionListeners.clear();
        chatManager.removeMessageListeners();
        if (!options.autoLogin) {
            currentUser = null;
        }
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public synchronized boolean isConnected() {
        // This stub counts the client as connected whenever someone is signed in. The SDK instead
        // reports the live connection to the service, which can drop while a user stays signed in.
        return currentUser != null;
    }

    /**
     * Signing in again as the user already signed in succeeds; another user must sign out first.
     */
    public void login(String userName, String password, EMCallBack callback) {
        int code = 0;
        String error = null;
        synchronized (this) {
            if (userName == null || userName.trim().length() == 0) {
                code = INVALID_USER_NAME;
                error = "Invalid user name";
            } else if (password == null || password.length() == 0) {
                code = INVALID_PASSWORD;
                error = "Invalid password";
            } else if (currentUser != null && !currentUser.equals(userName)) {
                code = USER_ALREADY_LOGIN;
                error = "User " + currentUser + " is already logged in";
            } else if (accounts.containsKey(userName) && !accounts.get(userName).equals(password)) {
                code = USER_AUTHENTICATION_FAILED;
                error = "Invalid password";
            } else {
                currentUser = userName;
            }
        }
        log("login " + userName + (code == 0 ? " ok" : " failed: " + code + " " + error));
        if (code != 0) {
            if (callback != null) {
                callback.onError(code, error);
            }
            return;
        }
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Signs out; it succeeds also when no one is signed in. The conversations stay on the device.
     */
    public void logout(boolean unbindToken, EMCallBack callback) {
        // The SDK uses unbindToken to unbind the device's push token from the account. This stub
        // ignores it.
        synchronized (this) {
            // Unlike in the SDK, this stub tells no connection listener of the sign-out. Only the
            // callback hears of it.
            log("logout " + currentUser);
            currentUser = null;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Registers an account on this device, so that later sign-ins must give its password.
     */
    public synchronized void createAccount(String username, String pwd) throws HyphenateException {
        if (username == null || username.trim().length() == 0) {
            throw new HyphenateException(INVALID_USER_NAME, "Invalid user name");
        }
        if (pwd == null || pwd.length() == 0) {
            throw new HyphenateException(INVALID_PASSWORD, "Invalid password");
        }
        if (accounts.containsKey(username)) {
            throw new HyphenateException(USER_ALREADY_EXIST, "User " + username + " already exists");
        }
        accounts.put(username, pwd);
        log("account created: " + username);
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    synchronized String getCurrentUser() {
        return currentUser;
    }

    void log(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }
}
