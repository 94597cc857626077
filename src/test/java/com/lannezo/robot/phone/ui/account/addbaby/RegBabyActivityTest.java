/*
 * Walks RegBabyActivity for an account with a bound robot but no baby. It submits too early to see
 * the form's checks, fills in name, sex, birthday and relation, and finishes on MainActivity. The
 * test then checks the new family's books tab and what the backend stored.
 */
package com.lannezo.robot.phone.ui.account.addbaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;

import com.lannezo.backend.BackendServer;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.info.GetMineInfoResult;
import com.lannezo.robot.phone.core.FreshApp;
import com.lannezo.robot.phone.ui.MainActivity;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.account.Accounts;
import com.lannezo.robot.phone.ui.cartoonbook.Family;
import com.lannezo.robot.phone.ui.mine.view.OptionItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class RegBabyActivityTest {

    @Before
    public void startApp() {
        FreshApp.withBackend();
        Screens.device();
    }

    @Test
    public void theBabysNameSexBirthdayAndRelationAreRegistered() throws Exception {
        FreshApp.signIn("13800001461", "pw-1461");
        // Binding the robot without saving a baby makes the splash go on to the baby form.
        BackendServer.robotBind("13800001461");
        FreshApp.start();
        Activity form = Accounts.fromTheSplash();
        assertEquals(RegBabyActivity.class, form.getClass());

        Accounts.click(form, R.id.btn_edit_ok);
        // The empty form is refused over the nickname first. Once a nickname is set, it is refused
        // over the relation, so the name is checked before the relation.
        assertTrue(ShadowToast.showedToast("填写宝宝昵称"));
        Accounts.editItem(form, R.id.op_nick_name, "豆豆");
        Accounts.click(form, R.id.btn_edit_ok);
        assertTrue(ShadowToast.showedToast("请输入您和宝宝的关系"));

        // The female choice is stored as sex 0, as asserted below.
        Accounts.click(form, R.id.rb_gender_female);
        Accounts.click(form, R.id.op_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 4 is May. It shows as 2016/5/1 on the form and comes
        // back as Calendar.MONTH 4 from the backend.
        picker.updateDate(2016, 4, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 100 ms lets the picker's answer reach the form.
        Screens.run(100);
        assertEquals("2016/5/1", ((OptionItem) form.findViewById(R.id.op_birthday)).getInfoText());
        Accounts.editItem(form, R.id.edit_relation, "妈妈");
        assertEquals("妈妈", ((OptionItem) form.findViewById(R.id.edit_relation)).getInfoText());
        Accounts.click(form, R.id.btn_edit_ok);
        // The save and the switch to MainActivity get up to 3 s.
        Intent toMain = Screens.nextStarted(3000);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // the new family's books tab has its activity banner and its tag rows
        Activity main = Screens.launch(toMain);
        // option_2 is tapped directly, so only the looper is run afterwards, not idle().
        main.findViewById(R.id.option_2).performClick();
        Screens.run(500);
        ViewGroup banner = (ViewGroup) main.findViewById(R.id.iv_bg);
        // The banner must be shown, and its first child must already hold at least one item.
        assertTrue(banner.isShown() && ((ViewGroup) banner.getChildAt(0)).getChildCount() > 0);
        assertNotNull(Family.shown(main.findViewById(R.id.maintag_picker), "主题"));

        GetMineInfoResult known = Accounts.mineOnTheBackend();
        assertEquals("豆豆", known.babyinfo.name);
        assertEquals(0, known.babyinfo.sex);
        Calendar born = Calendar.getInstance();
        // The stored millis are read in the default time zone, and only the year and month are
        // checked, not the day.
        born.setTimeInMillis(known.babyinfo.birthday);
        assertEquals(2016, born.get(Calendar.YEAR));
        assertEquals(4, born.get(Calendar.MONTH));
        assertEquals("妈妈", known.myinfo.relation);
    }
}
