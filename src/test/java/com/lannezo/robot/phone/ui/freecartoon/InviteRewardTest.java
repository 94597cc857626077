/*
 * Follows the invite-reward flow. An order placed on the backend under this user's invite code
 * ("R" plus the user id) counts toward a free book once it is dated at least seven days back. The
 * reward is claimed by picking a book, adding a delivery address and submitting, with each
 * screen's result handed back by receiveResult. Separate tests check the seven-day rule, the
 * address form's checks, and that a claim is refused when no address exists.
 */
package com.lannezo.robot.phone.ui.freecartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannezo.backend.BackendServer;
import com.lannezo.huidu.R;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.cartoonbook.Family;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InviteRewardTest {

    /**
     * One day in milliseconds: 24 * 3600 * 1000 = 86,400,000, so 8 * DAY is 691,200,000.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Test
    public void aRewardForAFriendsRobotIsTakenAsABookSentToANewAddress() throws Exception {
        Family.ready("13800000001");
        String code = "R" + AppFacade.getEngine().getUserId();
        // The order is dated eight days back, past the seven-day wait, and shopOrder must return
        // true.
        assertTrue(BackendServer.shopOrder(code, "13700000007", System.currentTimeMillis() - 8 * DAY));
        Family.main().findViewById(R.id.book_recommend).performClick();
        Activity invite = Screens.launch(Screens.nextStarted(2000));
        Screens.run(300);
        // The invite screen must show the same code the order was placed with.
        assertEquals(code, text(invite, R.id.tv_invite_code));

        invite.findViewById(R.id.tv_buy_book).performClick();
        Intent toRewards = Screens.nextStarted(2000);
        Activity rewards = Screens.launch(toRewards);
        Screens.run(300);
        // nodrawnum shows one reward not yet taken.
        assertEquals("1", text(rewards, R.id.nodrawnum));
        // The row marked "未领取" holds btn_obtain, which opens the list of books to choose from.
        Family.row(rewards.findViewById(R.id.rv_startingline_container), "未领取").findViewById(R.id.btn_obtain).performClick();
        Activity books = Screens.launch(Screens.nextStarted(2000));
        Screens.run(300);
        Family.row(books.findViewById(R.id.rv_startingline_container), "小熊去上学").performClick();
        Intent toAddress = Screens.nextStarted(2000);
        Activity address = Screens.launch(toAddress);
        Screens.run(300);

        address.findViewById(R.id.rl_add_new).performClick();
        Intent toEdit = Screens.nextStarted(2000);
        Activity edit = Screens.launch(toEdit);
        ((EditText) edit.findViewById(R.id.tv_buyer_name)).setText("王小明");
        ((EditText) edit.findViewById(R.id.tv_buyer_tel)).setText("13800000001");
        ((EditText) edit.findViewById(R.id.tv_location_detail)).setText("幸福路8号3单元");
        // tv_location opens a popup of wheels, and btn_myinfo_sure accepts their current choice.
        // The region text is read back to build the expected address.
        edit.findViewById(R.id.tv_location).performClick();
        PopupWindow wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        wheels.getContentView().findViewById(R.id.btn_myinfo_sure).performClick();
        String region = text(edit, R.id.tv_location);
        edit.findViewById(R.id.btn_save_use).performClick();
        Screens.run(300);
        // A valid save finishes the edit screen, and its result is handed to the address list.
        assertTrue(edit.isFinishing());
        shadowOf(address).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        Screens.run(300);
        View row = Family.row(address.findViewById(R.id.listView), "王小明");
        // The row shows the region with its spaces removed, followed by the detail. For example, a
        // region "A B C" gives "ABC幸福路8号3单元".
        assertEquals(region.replace(" ", "") + "幸福路8号3单元", ((TextView) row.findViewById(R.id.tv_user_address)).getText().toString());
        // an edit begun before the screen went off is still there when it comes back
        row.findViewById(R.id.iv_edit_address).performClick();
        ActivityController<EditUserAddressActivity> fix = Robolectric.buildActivity(EditUserAddressActivity.class, Screens.nextStarted(2000)).setup();
        ((EditText) fix.get().findViewById(R.id.tv_location_detail)).setText("幸福路9号");
        // The activity is paused and stopped, then restarted and resumed. The detail typed before
        // this must still be in its field.
        fix.pause().stop().restart().start().resume();
        assertEquals("幸福路9号", text(fix.get(), R.id.tv_location_detail));

        address.findViewById(R.id.submit_add).performClick();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_confirm).performClick();
        Screens.run(300);
        assertTrue(address.isFinishing());
        // Only the result code goes back to the book list, which then finishes as well.
        shadowOf(books).receiveResult(toAddress, shadowOf(address).getResultCode(), null);
        assertTrue(books.isFinishing());
        // Relaunching the rewards intent shows zero untaken rewards, and the row is now marked
        // "已领取".
        Activity back = Screens.launch(toRewards);
        Screens.run(300);
        assertEquals("0", text(back, R.id.nodrawnum));
        assertNotNull(Family.row(back.findViewById(R.id.rv_startingline_container), "已领取"));

        Activity free = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), FreeCartoonActivity.class));
        free.findViewById(R.id.tv_buy_book).performClick();
        Activity history = Screens.launch(Screens.nextStarted(2000));
        Screens.run(300);
        // The free cartoon screen's tv_buy_book leads to a history that lists the claimed book as
        // "x1套".
        assertNotNull(Family.shown(history.findViewById(R.id.rv_startingline_container), "小熊去上学 x1套"));
    }

    @Test
    public void aFriendsRobotCountsForARewardOnlyAfterSevenDays() throws Exception {
        Family.ready("13800000001");
        // With the order six days back, invitesucc shows 1 but inviteeffect shows 0, and the hint
        // explains the seven-day rule.
        BackendServer.shopOrder("R" + AppFacade.getEngine().getUserId(), "13700000007", System.currentTimeMillis() - 6 * DAY);
        MyRewardActivity.start(RuntimeEnvironment.getApplication(), null);
        Activity rewards = Screens.launch(Screens.nextStarted(2000));
        Screens.run(300);
        assertEquals("1", text(rewards, R.id.invitesucc));
        assertEquals("0", text(rewards, R.id.inviteeffect));
        assertEquals("您已成功推荐1人，被推荐人使用超过七天后即为推荐生效，可领取绘本", text(rewards, R.id.tv_no_his));
    }

    @Test
    public void anAddressIsCheckedBeforeItIsSent() throws Exception {
        Family.ready("13800000001");
        EditUserAddressActivity.start(Family.main(), null);
        Activity edit = Screens.launch(Screens.nextStarted(2000));
        ((EditText) edit.findViewById(R.id.tv_buyer_name)).setText("王小明");
        ((EditText) edit.findViewById(R.id.tv_buyer_tel)).setText("12345");
        edit.findViewById(R.id.btn_save_use).performClick();
        Screens.run(100);
        assertTrue(ShadowToast.showedToast("请输入正确的联系方式"));
        ((EditText) edit.findViewById(R.id.tv_buyer_tel)).setText("0755-12345678");
        edit.findViewById(R.id.btn_save_use).performClick();
        Screens.run(100);
        assertTrue(ShadowToast.showedToast("请选择收货人的地址"));
        assertFalse(edit.isFinishing());

        ((EditText) edit.findViewById(R.id.tv_buyer_tel)).setText("010-12345678");
        ((EditText) edit.findViewById(R.id.tv_location_detail)).setText("幸福路8号3单元");
        edit.findViewById(R.id.tv_location).performClick();
        PopupWindow wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        wheels.getContentView().findViewById(R.id.btn_myinfo_sure).performClick();
        edit.findViewById(R.id.btn_save_use).performClick();
        Screens.run(300);
        assertTrue(edit.isFinishing());
    }

    @Test
    public void aRewardCannotBeTakenBeforeAnAddressIsAdded() throws Exception {
        Family.ready("13800000001");
        BackendServer.shopOrder("R" + AppFacade.getEngine().getUserId(), "13700000007", System.currentTimeMillis() - 8 * DAY);
        MyRewardActivity.start(RuntimeEnvironment.getApplication(), null);
        Activity rewards = Screens.launch(Screens.nextStarted(2000));
        Screens.run(300);
        Family.row(rewards.findViewById(R.id.rv_startingline_container), "未领取").findViewById(R.id.btn_obtain).performClick();
        Activity books = Screens.launch(Screens.nextStarted(2000));
        Screens.run(300);
        Family.row(books.findViewById(R.id.rv_startingline_container), "小熊去上学").performClick();
        Activity address = Screens.launch(Screens.nextStarted(2000));
        Screens.run(300);

        // Submitting with no address gives a toast, shows no confirmation, and leaves the address
        // screen open.
        address.findViewById(R.id.submit_add).performClick();
        Screens.run(300);
        assertTrue(ShadowToast.showedToast("还没有收货地址呢,快去添加一个吧"));
        Dialog ask = ShadowDialog.getLatestDialog();
        // The latest dialog may be null when none was ever shown, so both a null dialog and a
        // closed one pass.
        assertTrue(ask == null || !ask.isShowing());
        assertFalse(address.isFinishing());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
