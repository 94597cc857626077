/*
 * Edits a baby's profile by writing the chosen gender, birthday and nickname straight into the
 * BabyInfo returned by the base class's getInfo. The avatar default follows the stored gender, and
 * createDefaultInfo supplies a fresh BabyInfo.
 */
package com.lannezo.robot.phone.ui.account.addbaby;

import com.lannezo.robot.app.appbean.info.bean.BabyInfo;
import com.lannezo.robot.app.appbean.info.bean.InfoBase;

public abstract class BabyInfoEditor extends BabyInfoBaseActivity{

    @Override
    public int getDefaultImageRes() {
        // Returns -1 when there is no info object yet; otherwise it returns the head drawable for
        // the stored sex value.
        return (initData() != null)? getGenderHeadRes(initData().sex) : -1;
    }

    @Override
    protected void onGenderSelected(int sex) {
        initData().sex = sex;
    }

    @Override
    protected void onBirthdaySet(long t) {
        initData().birthday = t;
    }

    @Override
    protected void bindData() {

    }

    @Override
    protected void onNickNameChanged(String nickName) {
        initData().name = nickName;
    }

    @Override
    protected InfoBase createDefaultInfo() {
        return new BabyInfo();
    }

    /**
     * Casts whatever the base class holds to BabyInfo, so the stored info must be a BabyInfo or
     * this throws ClassCastException.
     */
    public BabyInfo initData() {
        return (BabyInfo) super.getInfo();
    }

    @Override
    protected boolean isDateOnCreate() {
        return true;
    }

    @Override
    protected long getInitialBirthday() {
        return initData().birthday;
    }

    /**
     * Calls super.getInfo through initData, so this override does not recurse.
     */
    @Override
    public InfoBase getInfo() {
        return initData();
    }

}
