/*
 * Edits the account's stored baby profile on top of BabyInfoEditor: it starts from the account
 * manager's baby info, fills the name, gender and birthday fields, and on exit uploads the data
 * only if something changed. Gender can be changed only by admin users.
 */
package com.lannezo.robot.phone.ui.account.addbaby;

import com.lannezo.robot.app.appbean.info.bean.BabyInfo;
import com.lannezo.robot.app.appbean.info.bean.InfoBase;
import com.lannezo.robot.phone.core.AppFacade;

public class EditBabyActivity extends BabyInfoEditor {

    /**
     * When the account manager holds no baby info, a new empty BabyInfo is returned, so
     * createDefaultInfo never returns null.
     */
    protected BabyInfo initPresenter() {
        BabyInfo info = AppFacade.getAccountManager().getBabyInfo();

        if (info != null) {
            return info;
        } else {
            return new BabyInfo();
        }
    }

    @Override
    protected InfoBase createDefaultInfo() {
        return initPresenter();
    }

    @Override
    public void setupViews() {
        setTitle("宝宝");

        setNickName(initData().name, true);

        showGender(initData().sex, true, isEditMode());

        showBirthday(initData().birthday, true);
    }

    @Override
    protected void onExit() {
        if (!isChanged()) {
            finish();
        } else {
            showLoading();
            AppFacade.getAccountManager().updateBabyInfoToServer(initData(), new BabyInfoBaseActivity.TaskCallback());
        }
    }

    @Override
    protected boolean isEditMode() {
        return isAdminUser();
    }

}
