/*
 * Holds one shared presenter that loads the profile and child info for the mine fragment and
 * reports device status to it. The fragment first calls attachFragment, which stores the fragment
 * and its activity context and builds the message handler. fetchAllInfo then shows a progress
 * dialog and sends the request with this presenter as listener. taskOk and taskFail pass the reply
 * to handleResponse, which caches the info, refreshes the fragment and hides the dialog.
 * fetchTaStatus uses its own listener: it stores the device serial and version on the engine and
 * posts a StatusMsg to MineHandler.
 */
package com.lannezo.robot.phone.ui.mine.first;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lannezo.util.Logger;
import com.lannezo.robot.app.api.ApiAction;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.info.GetMineInfoResult;
import com.lannezo.robot.app.appbean.info.bean.BabyInfo;
import com.lannezo.robot.app.appbean.info.bean.MyInfo;
import com.lannezo.robot.app.appbean.state.GetTAStateResult;
import com.lannezo.robot.app.state.BatteryState;
import com.lannezo.robot.phone.business.data.push.StatusMsg;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.ui.common.FragmentFactory;

import java.util.ArrayList;
import java.util.List;

public class MinePresenter implements AppFacade.SimpleTaskListener {

  private BabyInfo babyInfo;
  private Context context;
  private MyInfo myInfo;


  //是否打印日志
  private boolean logEnabled = true;
  private String logTag = "MineFragment";

  private MineFragment fragment;

  /**
   * Created eagerly, so every caller shares these fields, and each attachFragment call replaces
   * the state left by the previous fragment.
   */
  private static MinePresenter instance = new MinePresenter();
  private List<StatusMsg> msgList;
  private MineHandler handler;

  public static MinePresenter getInstance() {
    return instance;
  }

  /**
   * Overwrites both cached objects together, so the fragment never gets a new profile paired with
   * an old child record.
   */
  private void saveMineInfo(GetMineInfoResult result) {
    this.myInfo = result.myinfo;
    this.babyInfo = result.babyinfo;
  }

  private void onGetAllInfoFailed(String tag, Response<?> result) {
    // Replies for any other request tag are ignored, so this listener only acts on the mine-info
    // call.
    if (TextUtils.equals(tag, ApiAction.GetMineInfo.getUrl())) {
      log("获取所有信息失败，业务错误：" + result.desc);
      FragmentFactory.getRegistry().hideAlertDialogSafe();
    }
  }

  private void onGetAllInfoSucceeded(String tag, Response<?> result) {
    if (TextUtils.equals(tag, ApiAction.GetMineInfo.getUrl())) {
      // The cast assumes the mine-info payload is a GetMineInfoResult. fragment is used without a
      // null check, so attachFragment must run before this reply arrives.
      saveMineInfo((GetMineInfoResult) result.result);
      fragment.refreshInfo(myInfo, babyInfo);

      FragmentFactory.getRegistry().hideAlertDialogSafe();
    }
  }

  public void attachFragment(MineFragment fragment) {
    this.fragment = fragment;
    this.context = fragment.getActivity();
    // Attaching a fragment resets msgList to a new empty list.
    this.msgList = new ArrayList<>();
    // A Handler built without a Looper binds to the calling thread's Looper, so attachFragment
    // must run on a thread that has one, normally the main thread.
    this.handler = new MineHandler(fragment);
  }

  protected void log(String message) {
    // Null or empty messages are skipped, as is every message when logEnabled is false.
    if (logEnabled && !TextUtils.isEmpty(message)) {
      Logger.debug(logTag, message);
    }
  }


  /**
   * 处理Api网络回调结果
   */
  public void handleResponse(String tag, Response<?> resp) {
    // isSuccess separates a business error, which reaches onGetAllInfoFailed, from a network
    // failure, which arrives through taskFail instead.
    if (resp.isSuccess()) {
      onGetAllInfoSucceeded(tag, resp);
    } else {
      onGetAllInfoFailed(tag, resp);
    }
  }


  /**
   * 获取资料数据
   */
  public void fetchAllInfo() {
    // Uses the context stored by attachFragment. The dialog is hidden again on success, on a
    // business error and on a network failure, but only for the mine-info tag.
    FragmentFactory.getRegistry().showProgressBarSafe(context);
    AppFacade.getAccountManager().getAllInfoFromServer(this);
  }

  /**
   * 刷新个人界面的资料UI
   */
  public void refreshInfo() {
    // Reads the values the account manager already holds, with no network call. The null check
    // lets this run before a fragment is attached.
    babyInfo = AppFacade.getAccountManager().getBabyInfo();
    myInfo = AppFacade.getAccountManager().getMineInfo();
    if (fragment != null) {
      fragment.refreshInfo(myInfo, babyInfo);
    }
  }


  // ===================================================================================
  //*
  //* 获取电量网络请求
  //*
  // ===================================================================================
  public void fetchTaStatus() {
    // A separate anonymous listener keeps status replies out of handleResponse, whose tag checks
    // are only for the mine-info call.
    AppFacade.getContentManager()
        .getTAStatus(
            new AppFacade.SimpleTaskListener() {
              public void onStatusResponse(String tag, Response<?> resp) {
                if (resp.isSuccess()) {
                  GetTAStateResult result = (GetTAStateResult) resp.result;
                  // A successful reply with a null payload ends here: the engine is not updated
                  // and nothing is posted.
                  if (result != null) {
                    AppFacade.getEngine().setTaSn(result.sn);
                    AppFacade.getEngine().setTaVersion(result.version);
                    AppFacade.getEngine().setTaVersionCode(result.versioncode);

                    // The handler is null until attachFragment runs; the engine values above are
                    // stored either way.
                    if (handler != null) {
                      // The what code 0 is not checked by MineHandler, which chooses what to do by
                      // the type of obj.
                      Message msg = Message.obtain(handler, 0);
                      msg.obj = new StatusMsg(result.status, result.eletricqnty);
                      msg.sendToTarget();
                    }
                  }
                }
              }

              //-------------------------SimpleTaskListener-------------------------
              @Override
              public void taskOk(String tag, Object result) {
                onStatusResponse(tag, (Response<?>) result);
              }

              @Override
              public void taskFail(String tag, int reqSN, Object r) {
              }
            });
  }

  /**
   * Static, so it keeps no hidden reference to the presenter; it uses only the fragment it was
   * built with.
   */
  public static class MineHandler extends Handler {

    private final MineFragment fragment;

    public MineHandler(MineFragment fragment) {
      this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
      if (msg == null || msg.obj == null) {
        return;
      }

      Object obj = msg.obj;
      if (obj instanceof StatusMsg) {
        final StatusMsg statusMsg = (StatusMsg) obj;

        if (fragment == null) {
          return;
        }
        // The status update runs before the battery check for each message.
        onStatusChanged(statusMsg);
        checkBattery(statusMsg);
      }
    }

    private void checkBattery(StatusMsg message) {
      if (BatteryState.Empty.ordinal() != message.battery
          && BatteryState.Low10.ordinal() != message.battery) {
        BatteryState.Low20.ordinal();
        int battery = message.battery;
      }
    }

    private void onStatusChanged(StatusMsg message) {

    }

  }

  // ===================================================================================
  //*
  //* Api请求的收发
  //*
  // ===================================================================================

  @Override
  public void taskFail(String tag, int reqSN, Object r) {
    // Network failures for the mine-info request are logged with the request serial number, and
    // the progress dialog is closed.
    if (TextUtils.equals(tag, ApiAction.GetMineInfo.getUrl())) {
      log("网络错误，获取所有信息失败" + tag + ":" + reqSN);
      FragmentFactory.getRegistry().hideAlertDialogSafe();
    }
  }

  @Override
  public void taskOk(String tag, Object r) {
    // The cast assumes every successful reply delivered here is a Response.
    handleResponse(tag, (Response<?>) r);
  }

}
