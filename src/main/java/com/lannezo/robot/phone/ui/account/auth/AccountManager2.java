/*
 * Drives an account from login to the right first screen, and handles leaving or dissolving a
 * family group, logging out and quitting. dispatchRequestResult routes each server response by its
 * URL to the next step, passing the caller's listener along. The chain runs from login, through
 * device and baby checks, habit and alarm data, to book tags and then the home page. Every
 * navigation posts to the main thread, starts the next activity and finishes the current one. The
 * one piece of state held here is the extras bundle that setGotoTarget fills and enterMainPage
 * forwards to the main screen.
 */
package com.lannezo.robot.phone.ui.account.auth;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.TagAliasCallback;

import com.lannezo.location.LocationManager;
import com.lannezo.huidu.R;
import com.lannezo.imlib.IMAgent;
import com.lannezo.imlib.MsgBean;
import com.lannezo.imlib.inf.ILoginCallback;
import com.lannezo.imlib.inf.MessageSendCallback;
import com.lannezo.robot.app.api.ApiAction;
import com.lannezo.robot.app.appbean.alarm.GetAlarmResult;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.biz.UserManager;
import com.lannezo.robot.app.util.BaseLogger;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.LannezoApplicationLike;
import com.lannezo.robot.phone.ui.MainActivity;
import com.lannezo.robot.phone.ui.account.addbaby.RegBabyActivity;
import com.lannezo.robot.phone.ui.account.bind.ChooseCharacterActivity;
import com.lannezo.robot.phone.ui.account.bind.InvitedBabyInfoActivity;
import com.lannezo.robot.phone.ui.account.bind.RebindActivity;
import com.lannezo.robot.phone.ui.account.login.LoginActivity;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.im.ChatMessageManager;
import com.lannezo.robot.phone.ui.mine.view.DialogUtils;
import com.lannezo.robot.phone.ui.util.ResourceUtils;
import com.lannezo.robot.sdk.push.PushManager;
import com.lannezo.robot.sdk.stats.StatisticsManager;
import com.hyphenate.EMCallBack;
import com.youzan.androidsdk.YouzanSDK;

import java.util.Set;

/**
 * Process-wide singleton; most of its state lives in the engine reached through AppFacade.
 */
public class AccountManager2 extends BaseLogger {

  /**
   * Created lazily on the first getInstance call and kept from then on.
   */
  private static AccountManager2 instance;
  /**
   * Target the main screen should open on. It stays null until setGotoTarget gets a type, and is
   * then reused for every later enterMainPage.
   */
  private Bundle extras;

  private AccountManager2 () {
  }

  public static AccountManager2 getInstance () {
    if (instance == null) {
      instance = new AccountManager2();
    }
    return instance;
  }

  /**
   * Handles the habit-info response by casting its result to GetAlarmResult. If at least one clock
   * exists, the server's do-not-disturb window is copied into the engine. A null result or an
   * empty clock list instead asks the content manager to initialise alarm info on the server.
   * Either way, book tags are then requested with the same listener.
   */
  private void loadAlarmAndBookTags (Response<?> response, final AppFacade.SimpleTaskListener<Response<?>> listener) {
    if (response.result != null && ((GetAlarmResult)response.result).clocklist.size() > 0) {
      AppFacade.getEngine().setDisturbStartTime(((GetAlarmResult)response.result).starttime);
      AppFacade.getEngine().setDisturbEndTime(((GetAlarmResult)response.result).endtime);
      // Reads back the two times just stored and reapplies the no-ring window, using the engine's
      // current open flag.
      AppFacade.getEngine().setNoRingTime(AppFacade.getEngine().getDisturbStartTime(), AppFacade.getEngine().getDisturbEndTime(), AppFacade.getEngine().isDisturbOpen());
    } else {
      AppFacade.getContentManager().initAlarmInfoToServer("LoadingActivity");
    }
    CartoonManager.getInstance().getBookTags(listener);
  }

  /**
   * A non-empty group id means the user already belongs to a family group.
   */
  private boolean hasFamilyGroup () {
    return !TextUtils.isEmpty(AppFacade.getEngine().getGroupId());
  }

  /**
   * Skips binding for a null or negative user id; a user id of 0 still goes through. The alias is
   * "APP" plus the id, so user 42 gets "APP42". It is set on the main thread, and the result
   * callback logs success whatever code it receives.
   */
  private void bindJPushAlias (final Activity activity) {
    final Integer uid = AppFacade.getEngine().getUserId();
    if (uid == null || uid < 0) {
      return;
    }
    StatisticsManager.getInstance().setUserId(String.valueOf(uid));
    postToMain(new Runnable() {
      @Override public void run() {
        final String tag = "APP"+String.valueOf(uid);
        PushManager.getInstance().setAlias(activity, tag, new TagAliasCallback() {
          @Override public void gotResult(int i, String s, Set<String> set) {
            com.lannezo.util.Logger.debug("push", "jpush bind sucess jpushId:"+tag);
            logDebug("jpush bind sucess jpushId:"+tag);
          }
        });
      }
    });
  }

  /**
   * Stores the tags result as JSON only when it is non-null, so a null result keeps any tags saved
   * earlier, then opens the main screen.
   */
  public void enterHomePage (Activity activity, Response<?> response) {
    if (response.result != null) {
      AppFacade.getEngine().setMainBookTags(JsonHelper.toJson(response.result));
    }
    logDebug("\u8FDB\u5165\u4E3B\u9875\u9762");
    enterMainPage(activity);
  }

  /**
   * Loads the book tags, as the splash does, then opens the home page; the main page opens without
   * them if they cannot be had.
   */
  public void loadBookTagsThenEnterHomePage (final Activity activity) {
    CartoonManager.getInstance().getBookTags(new AppFacade.SimpleTaskListener<Response<?>>() {
      @Override
      public void taskOk (String key, Response<?> tags) {
        enterHomePage(activity, tags);
      }

      @Override
      public void taskFail (String key, int status, Object obj) {
        // On failure no tags are stored, and the main screen opens with whatever the engine
        // already holds.
        enterMainPage(activity);
      }
    });
  }

  /**
   * Stops once ensureDeviceBound has navigated away; otherwise continues with the baby check and
   * the full info request.
   */
  public void ensureDeviceThenLoad (Activity activity, final AppFacade.SimpleTaskListener<Response<?>> listener) {
    if (ensureDeviceBound(activity)) {
      return;
    }
    ensureBabyThenLoad(activity, listener);
  }

  /**
   * Shows a progress dialog, then asks the server to leave the group. A transport failure shows a
   * fixed failure toast. Any server reply hides the dialog and toasts the server's desc. A
   * successful reply also does the reset and navigation in handleResult.
   */
  public void quitFamilyGroup (final Activity activity, final Completion completion) {
    FragmentFactory.getRegistry().showProgressBarSafe(activity);
    AppFacade.getAccountManager().quitGroup(new AppFacade.SimpleTaskListener() {
      private void showFailure () {
        AppFacade.getEngine().runOnMainThread(new Runnable() {
          @Override
          public void run () {
            FragmentFactory.getRegistry().hideAlertDialogSafe();
            ToastUtil.show("\u79BB\u5F00\u5BB6\u5EAD\u5708\u5931\u8D25");
          }
        });
      }

      @Override
      public void taskFail (String taskKey, int errorCode, Object errorObject) {
        showFailure();
      }

      @Override
      public void taskOk (String taskKey, Object refObject) {
        // The listener is raw, so the result is cast to Response here.
        handleResult(taskKey, (Response)refObject);
      }

      public void handleResult (String taskKey, final Response<?> response) {
        if (response.isSuccess()) {
          // -1 makes isDeviceBound false, because it requires an id above 0.
          AppFacade.getEngine().setBoundHardwareId(Integer.valueOf(-1));
          AppFacade.getEngine().setRole(Integer.valueOf(-1));
          AppFacade.getEngine().setGroupId("");
          LannezoApplicationLike.resetUnreadCount();
          ChatMessageManager.getInstance().resetState();
          // Success forgets the bound device, role and group, clears unread counts and chat state,
          // and sends the user to character selection.
          enterBindCharacter(activity);
        } else if (response.isDataNeedRefresh()) {
          // A stale-data reply sets role 0 and lets the caller refresh through completion instead
          // of navigating.
          AppFacade.getEngine().setRole(0);
          if (completion != null) {
            completion.onComplete();
          }
        }
        AppFacade.getEngine().runOnMainThread(new Runnable() {
          @Override
          public void run () {
            FragmentFactory.getRegistry().hideAlertDialogSafe();
            ToastUtil.show(response.desc);
          }
        });
      }
    });
  }

  /**
   * Sends the join message over IM first, then opens the invited-baby screen on the main thread
   * and finishes the current one.
   */
  public void enterInvitedBabyInfo (final Activity activity, String invitationCode) {
    sendFamilyInvite(invitationCode);
    postToMain(new Runnable() {
      @Override
      public void run () {
        activity.startActivity(new Intent(activity, InvitedBabyInfoActivity.class));
        activity.finish();
      }
    });
  }

  /**
   * The branches chain when the listener feeds each response back here. Login leads to the push
   * alias, IM login and the device and baby checks. Mine info leads to habits, habit info to alarm
   * settings and book tags, and tags to the home page. URLs not listed are ignored.
   */
  public void dispatchRequestResult (Activity activity, String url, Response<?> response, AppFacade.SimpleTaskListener<Response<?>> listener) {
    if (TextUtils.equals(url, ApiAction.Login_Reg.getUrl())) {
      logDebug("\u767B\u9646\u6210\u529F");
      bindJPushAlias(activity);
      loginImAccount();
      ensureDeviceThenLoad(activity, listener);
    } else if (TextUtils.equals(url, ApiAction.GetMineInfo.getUrl())) {
      logDebug("\u83B7\u53D6baby\u4FE1\u606F\u6210\u529F");
      loadBabyHabits(activity, listener);
    } else if (TextUtils.equals(url, ApiAction.GetBabyHabitInfo.getUrl())) {
      loadAlarmAndBookTags(response, listener);
    } else if (TextUtils.equals(url, ApiAction.SUPPORT_GETTAGS.getUrl())) {
      enterHomePage(activity, response);
    }
  }

  /**
   * Same effect as dismissLoading; the context argument is not read.
   */
  public void dismissLoadingDialog (final Context context) {
    postToMain(new Runnable() {
      @Override
      public void run () {
        FragmentFactory.getRegistry().hideAlertDialogSafe();
      }
    });
  }

  /**
   * If the IM agent is not logged in, it logs out first and logs in only from the logout success
   * callback. A failed logout therefore never reaches login or the callback. Both paths use the
   * user id as the account and derive the password from the id and the stored password.
   */
  public void loginIm (final ILoginCallback callback) {
    logDebug("IM\u767B\u9646");
    if (!IMAgent.getAgent().isLogined()) {
      IMAgent.getAgent().logout(new EMCallBack() {
        @Override public void onSuccess() {
          IMAgent.getAgent().login(String.valueOf(AppFacade.getEngine().getUserId()), IMAgent.getAgent().generatePW(String.valueOf(AppFacade.getEngine().getUserId()), AppFacade.getEngine().getUserPassword()), callback);
        }

        @Override public void onError(int i, String s) {
        }

        @Override public void onProgress(int i, String s) {
        }
      });
    } else {
      IMAgent.getAgent().login(String.valueOf(AppFacade.getEngine().getUserId()), IMAgent.getAgent().generatePW(String.valueOf(AppFacade.getEngine().getUserId()), AppFacade.getEngine().getUserPassword()), callback);
    }
  }

  /**
   * A null type clears the bundle but keeps the object. Otherwise the enum name and target id are
   * stored; for example readBook with "b1" gives gotoType "readBook" and bookName "b1".
   */
  public void setGotoTarget (GotoType type, String targetId) {
    if (type == null) {
      if (extras != null) {
        extras.clear();
      }
    } else {
      if (extras == null) {
        extras = new Bundle();
      }
      extras.putString("gotoType", type.name());
      extras.putString("bookName", targetId);
    }
  }

  /**
   * Every UI step in this class goes through here so that dialogs and activities are touched only
   * on the main thread.
   */
  public void postToMain (Runnable runnable) {
    AppFacade.getEngine().runOnMainThread(runnable);
  }

  /**
   * Logs the code and hands it unchanged to the account manager, whose reply goes to the listener.
   */
  public void verifyInvitationCode2 (String whole, final AppFacade.SimpleTaskListener<Response<?>> listener) {
    logDebug("whole :" + whole);
    AppFacade.getAccountManager().verifyInvitationCode(whole, listener);
  }

  /**
   * Builds the message text from the user's relation and the given name, and sends it as an IM
   * invitation message carrying the code.
   */
  public void sendJoinMessage (String invitationCode, String invitationName) {
    String desc = String.format("\u5B9D\u5B9D\u7684 %s \u52A0\u5165\u4E86%s", AppFacade.getEngine().getRelation(), invitationName);
    IMAgent.getAgent().createCustomMsg(true, MsgBean.Type.Invitation, desc, invitationCode, null);
  }

  /**
   * Same message text as sendJoinMessage, but also carries the account id and book name and
   * reports delivery through the callback.
   */
  public void sendJoinMessageWithCallback(String invitationCode, String invitationName, String accountID, String bookName, MessageSendCallback callback){
    String desc = String.format("\u5B9D\u5B9D\u7684 %s \u52A0\u5165\u4E86%s", AppFacade.getEngine().getRelation(), invitationName);
    IMAgent.getAgent().createCustomMsg(true, MsgBean.Type.Invitation, desc, invitationCode, accountID, bookName, callback);
  }

  public boolean ensureDeviceBound (Activity activity) {
    // Unbound device: a member of a family group goes to rebind, anyone else to character
    // selection. Both return true because the current screen is finished.
    if (!isDeviceBound()) {
      if (hasFamilyGroup()) {
        enterRebind(activity);
      } else {
        enterBindCharacter(activity);
      }
      return true;
    }
    // Bound device: nothing happens and the caller goes on with loading.
    return false;
  }

  /**
   * Location upload starts when either credential is stored, but login needs both. A stored phone
   * with an empty password starts the upload and still returns false. The password is masked in
   * the log. A true return only means login_reg was issued; its result goes to the listener.
   */
  public boolean autoLogin (AppFacade.SimpleTaskListener<Response<?>> listener) {
    String phoneNumber = AppFacade.getEngine().getUserPhone();
    String password = AppFacade.getEngine().getUserPassword();
    boolean empty = TextUtils.isEmpty(phoneNumber) && TextUtils.isEmpty(password);
    if (!empty) {
      AppFacade.getEngine().runOnMainThread(new Runnable() {
        @Override
        public void run () {
          uploadLocation2();
        }
      });
    }
    logDebug("autoLogin : " + phoneNumber + ": " + (TextUtils.isEmpty(password) ? "" : "******"));
    if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(password)) {
      logInfo("phone nor pass is empty");
      return false;
    }
    AppFacade.getAccountManager().login_reg(phoneNumber, "", password, listener);
    return true;
  }

  /**
   * Hides any loading dialog, then opens baby registration and finishes the current screen.
   */
  public void enterBabyRegister (final Activity activity) {
    dismissLoading();
    postToMain(new Runnable() {
      @Override
      public void run () {
        logDebug("\u8FDB\u5165\u5B9D\u5B9D\u4FE1\u606F\u5F55\u5165\u9875\u9762");
        RegBabyActivity.start(activity, RegBabyActivity.class, null);
        activity.finish();
      }
    });
  }

  /**
   * Same flow as quitFamilyGroup, except that any reply that is neither success nor stale data
   * also shows the fixed failure toast, followed by the server's desc toast.
   */
  public void dissolveFamilyGroup (final Activity activity, final Completion completion) {
    FragmentFactory.getRegistry().showProgressBarSafe(activity);
    AppFacade.getAccountManager().dissolvedGroup(new AppFacade.SimpleTaskListener() {
      private void showFailure () {
        AppFacade.getEngine().runOnMainThread(new Runnable() {
          @Override public void run() {
            FragmentFactory.getRegistry().hideAlertDialogSafe();
            ToastUtil.show("\u89E3\u6563\u5BB6\u5EAD\u5708\u5931\u8D25");
          }
        });
      }

      @Override
      public void taskFail (String taskKey, int errorCode, Object errorObject) {
        showFailure();
      }

      @Override
      public void taskOk (String taskKey, Object refObject) {
        handleResult(taskKey, (Response)refObject);
      }

      public void handleResult (String taskKey, final Response<?> response) {
        if (response.isSuccess()) {
          AppFacade.getEngine().setBoundHardwareId(Integer.valueOf(-1));
          AppFacade.getEngine().setRole(Integer.valueOf(-1));
          AppFacade.getEngine().setGroupId("");
          LannezoApplicationLike.resetUnreadCount();
          ChatMessageManager.getInstance().resetState();
          enterBindCharacter(activity);
        } else if (response.isDataNeedRefresh()) {
          AppFacade.getEngine().setRole(0);
          if (completion != null) {
            completion.onComplete();
          }
        } else {
          showFailure();
        }
        AppFacade.getEngine().runOnMainThread(new Runnable() {
          @Override
          public void run () {
            FragmentFactory.getRegistry().hideAlertDialogSafe();
            ToastUtil.show(response.desc);
          }
        });
      }
    });
  }

  /**
   * Posted so callers on any thread can show the progress dialog.
   */
  public void showLoadingDialog (final Context context) {
    postToMain(new Runnable() {
      @Override
      public void run () {
        FragmentFactory.getRegistry().showProgressBarSafe(context);
      }
    });
  }

  /**
   * Null, 0 and negative ids all count as unbound.
   */
  public boolean isDeviceBound () {
    Integer hardwareId = AppFacade.getEngine().getBoundHardwareId();
    logDebug("hardwareId = " + hardwareId);
    return hardwareId != null && hardwareId > 0;
  }

  /**
   * Returns true when it has navigated to baby registration. Otherwise it starts the full info
   * request and returns false.
   */
  public boolean ensureBabyThenLoad (Activity activity, AppFacade.SimpleTaskListener<Response<?>> listener) {
    if (!isBabyBound()) {
      enterBabyRegister(activity);
      return true;
    }
    AppFacade.getAccountManager().getAllInfoFromServer(listener);
    return false;
  }

  /**
   * The clear-task and new-task flags make character selection the only screen in a fresh task, so
   * Back cannot return to login or splash.
   */
  public void enterBindCharacter (final Activity activity) {
    logDebug("\u8FDB\u5165\u7ED1\u5B9A\u9875\u9762");
    dismissLoading();
    postToMain(new Runnable() {
      @Override
      public void run () {
        Intent intent = new Intent(activity, ChooseCharacterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
      }
    });
  }

  /**
   * Without a valid baby it sends the user to registration instead of requesting habit info, so
   * the listener gets no call.
   */
  public void loadBabyHabits (Activity activity, AppFacade.SimpleTaskListener<Response<?>> listener) {
    if (!isBabyBound()) {
      logWarn("baby\u4FE1\u606F\u65E0\u6548");
      enterBabyRegister(activity);
    } else {
      AppFacade.getContentManager().getBabyHabitInfo(0, 20, listener);
    }
  }

  /**
   * Same rule as isDeviceBound: only an id above 0 counts as bound.
   */
  public boolean isBabyBound () {
    Integer babayId = AppFacade.getEngine().getBabyId();
    logDebug("babyId = " + babayId);
    return babayId != null && babayId > 0;
  }

  /**
   * Returns the shared bundle itself, which may be null; changes made to it affect the next
   * enterMainPage.
   */
  public Bundle getExtras () {
    return extras;
  }

  /**
   * Group members with no device land here; the task is cleared exactly as in enterBindCharacter.
   */
  public void enterRebind (final Activity activity) {
    logDebug("\u8FDB\u5165\u7ED1\u5B9A\u9875\u9762");
    dismissLoading();
    postToMain(new Runnable() {
      @Override
      public void run () {
        Intent intent = new Intent(activity, RebindActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
      }
    });
  }

  /**
   * Sends the join message with a fixed group name as the invitation name.
   */
  public void sendFamilyInvite (String code) {
    sendJoinMessage(code, "\u5BB6\u5EAD\u5708");
  }

  /**
   * Success is only logged. On error, super uploads the error report before the warning is logged.
   */
  public void loginImAccount () {
    logDebug("IM\u767B\u9646");
    loginIm(new ImLoginCallback() {
      @Override public void onSuccess() {
        logDebug("IM\u767B\u9646\u6210\u529F");
      }

      @Override
      public void onError(int i, String s) {
        super.onError(i, s);
        logWarn("IM\u767B\u9646\u5931\u8D25:" + "code:" + i + "\tmsg:" +s);
      }

      @Override
      public void onProgress(int i, String s) {

      }
    });
  }

  /**
   * Asks for family info with no listener, hides loading, then opens the main screen in a cleared
   * task. A null activity aborts only the navigation, after the family request has already gone
   * out.
   */
  public void enterMainPage (final Activity activity) {
    AppFacade.getAccountManager().getFamilyInfo(null);
    dismissLoading();
    postToMain(new Runnable() {
      @Override
      public void run () {
        if (activity == null) {
          return;
        }
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        // Carries the goto target set by setGotoTarget, if any.
        if (extras != null) {
          intent.putExtras(extras);
        }
        activity.startActivity(intent);
        activity.finish();
      }
    });
  }

  public void dismissLoading () {
    postToMain(new Runnable() {
      @Override public void run() {
        FragmentFactory.getRegistry().hideAlertDialogSafe();
      }
    });
  }

  /**
   * With no activity, login starts from the application context; otherwise from the activity,
   * which is then finished.
   */
  public void gotoLogin (final Activity activity) {
    postToMain(new Runnable() {
      @Override
      public void run () {
        dismissLoading();
        if (activity == null) {
          LoginActivity.start(AppFacade.getEngine().getContext());
        } else {
          LoginActivity.start(activity);
          activity.finish();
        }
      }
    });
  }

  /**
   * Starts the location manager tied to the application context and uploads each location it
   * reports.
   */
  public void uploadLocation2 () {
    LocationManager.getInstance(AppFacade.getEngine().getContext()).setCallback(new LocationManager.LocationCallback() {
      @Override
      public void onLocation (LocationManager.LocationResult result) {
        UserManager.getInstance().uploadLocation(result);
      }
    }).start();
  }

  /**
   * Confirming flushes statistics and starts the IM logout. Only a successful logout resets chat
   * state, opens login, clears the stored password and token, and logs out of the shop SDK. A
   * failed logout only toasts and logs.
   */
  public void showLogoutDialog (final Activity activity) {
    DialogUtils.createConfirmDialog(activity, ResourceUtils.getString(R.string.logout), ResourceUtils.getString(R.string.quit_ensure), new DialogInterface.OnClickListener() {
      @Override
      public void onClick (DialogInterface dialog, int which) {
        dialog.dismiss();
        postToMain(new Runnable() {
          @Override
          public void run () {
            StatisticsManager.getInstance().flush();
            IMAgent.getAgent().logout(new EMCallBack() {
              @Override
              public void onSuccess() {
                ChatMessageManager.getInstance().resetState();
                AccountManager2.getInstance().gotoLogin(activity);
                AppFacade.getEngine().clearUserPassword();
                AppFacade.getEngine().setToken("");
                YouzanSDK.userLogout(activity);
              }

              @Override
              public void onError(int code, String desc) {
                ToastUtil.show("\u9000\u51FA\u767B\u5F55\u5931\u8D25,\u8BF7\u7A0D\u540E\u91CD\u8BD5.");
                com.lannezo.util.Logger.error("IM_FUNC","logout fail  code ="+code+"desc = "+desc);
              }

              @Override
              public void onProgress(int code, String desc) {
              }
            });
            // Runs right after the logout is requested, without waiting for its result.
            activity.finish();
          }
        });
      }
    }, ResourceUtils.getString(R.string.cancel), new DialogInterface.OnClickListener() {
      @Override
      public void onClick (DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    }).show();
  }

  /**
   * Confirming finishes the activity and then ends the whole process with exit status 0.
   */
  public void showQuitAppDialog (final Activity activity) {
    DialogUtils.createConfirmDialog(activity, ResourceUtils.getString(R.string.quit_app), ResourceUtils.getString(R.string.quit_ensure), new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
        activity.finish();
        System.exit(0);
      }
    }, ResourceUtils.getString(R.string.cancel), new DialogInterface.OnClickListener() {
      @Override
      public void onClick (DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    }).show();
  }

  /**
   * Its name is stored as the gotoType extra by setGotoTarget.
   */
  public enum GotoType {
    readBook,
    recordBook,
    OtherAnchor
  }

  /**
   * Called when a quit or dissolve reply says local data is stale, after role has been set to 0.
   */
  public interface Completion {
    void onComplete();
  }
}
