/*
 * Collects baby and relation details for a new registration. setupViews shows editable name,
 * gender and birthday fields, an empty relation and an OK button. onConfirm checks that nickname
 * and relation are filled, logs a bindingcheck event with the click time and phone number, and
 * then registers through the account manager. On success the role is set, alarm info is pushed,
 * and the home page opens after the book tags load.
 */
package com.lannezo.robot.phone.ui.account.addbaby;

import android.text.TextUtils;

import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.account.auth.AccountManager2;
import com.lannezo.robot.sdk.stats.StatisticsManager;

import java.util.HashMap;

public class RegBabyActivity extends BabyInfoEditor {

    @Override
    public void setupViews() {
        setTitle("宝宝信息");
        setNickName(initData().name, true);
        showGender(initData().sex, true, true);
        showBirthday(initData().birthday, true);
        setRelationText("",true);
        showOkButton("OK", R.drawable.bg_edit_info_sure, true);
    }

    @Override
    protected void onExit() {
        // Leaving goes through AccountManager2's quit-app dialog instead of a plain finish.
        AccountManager2.getInstance().showQuitAppDialog(this);
    }

    @Override
    protected boolean isEditMode() {
        // Every field is editable during registration, so gender is passed as editable no matter
        // what role the user has.
        return true;
    }

    @Override
    protected void onConfirm() {
        // The nickname is checked before the relation, so if both are empty only the nickname
        // prompt appears.
        if (TextUtils.isEmpty(getNickName())) {
            showErrorMessage("填写宝宝昵称", "");
        } else if (TextUtils.isEmpty(getRelation())) {
            showErrorMessage("请输入您和宝宝的关系", "");
        } else {
            // The click time, formatted by ToastUtil, and the user's phone number are the two
            // values sent with the bindingcheck event.
            String ClickTime = ToastUtil.formatTime(System.currentTimeMillis());
            String mobile = AppFacade.getEngine().getUserPhone();
            HashMap<String, String> kvMap = new HashMap<>();
            kvMap.put("ClickTime", ClickTime);
            kvMap.put("PhoneNumber", mobile);
            StatisticsManager.getInstance().onEventWithMap(this,
                    "bindingcheck",
                    kvMap);
            showLoading();
            // The relation is sent as its own argument, next to the baby info returned by
            // initData.
            AppFacade.getAccountManager().regBabyInfoToServer(getRelation(), initData(),
                    new AppFacade.SimpleTaskListener() {
                        @Override
                        public void taskOk(String action, Object data) {
                            onResponse(action, (Response<?>) data);
                        }

                        public void onResponse(String action, Response<?> response) {
                            hideLoading();
                            // The server's desc is shown on both success and failure, before the
                            // success check.
                            showErrorMessage(response.desc, "action:" + action);
                            if (response.isSuccess()) {
                                // After success the account state is set to 0 and alarm info is
                                // pushed; the book tags are loaded, as the splash loads them,
                                // before the main page opens.
                                AppFacade.getEngine().setRole(0);
                                AppFacade.getContentManager().initAlarmInfoToServer("EditActivity");
                                AccountManager2.getInstance().loadBookTagsThenEnterHomePage(RegBabyActivity.this);
                            }
                        }

                        @Override
                        public void taskFail(String action, int httpStatus, Object data) {
                            // Transport failures show a generic retry message instead of a server
                            // description.
                            hideLoading();
                            showErrorMessage("网络错误，请稍后重试", "action :" + action);
                        }
                    });
        }
    }
}
