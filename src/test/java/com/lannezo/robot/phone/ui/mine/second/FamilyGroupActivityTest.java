/*
 * Checks the family circle page: the baby and members shown, invitation by a code and its QR
 * picture, and a member leaving. Before every test, MineFamily.signIn builds a family whose
 * signed-in parent is the admin. The first test opens the page as the admin, follows the invite
 * cell, decodes the QR picture and checks it carries the code the backend keeps. The second gets a
 * code as the admin, signs in as a second parent who joins with it, then opens the page as that
 * member and leaves the family through the exit dialog.
 */
package com.lannezo.robot.phone.ui.mine.second;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.group.GetFamilyInfoResult;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.invitation.GetInvitationResult;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.core.FreshApp;
import com.lannezo.robot.phone.core.Reply;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.account.bind.ChooseCharacterActivity;
import com.lannezo.robot.phone.ui.mine.MineFamily;
import com.lannezo.robot.phone.ui.mine.third.InviteMemberActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FamilyGroupActivityTest {

    @Before
    public void family() throws InterruptedException {
        MineFamily.signIn();
    }

    private static Activity openFamily() {
        FamilyGroupActivity.start(RuntimeEnvironment.getApplication());
        // FamilyGroupActivity.start has already queued its intent, so no waiting is needed to take
        // it.
        Activity family = Screens.launch(Screens.nextStarted(0));
        Screens.run(500);
        return family;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        // The lookup goes through the window's decor view, so any view in the window can be found.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static <T> T await(Reply<T> reply) throws InterruptedException {
        // Blocks until the reply answers and returns its first result.
        return reply.await().ok.get(0);
    }

    @Test
    public void familyCircleShowsTheBabyAndMembersAndInvitesByQrCode() throws Exception {
        Activity family = openFamily();
        assertEquals("我的家庭圈", text(family, R.id.tv_titlebar_title));
        assertEquals(MineFamily.BABY, text(family, R.id.tv_baby_name));
        assertEquals("3岁", text(family, R.id.tv_age));
        // The admin has no exit button.
        assertEquals(View.GONE, family.findViewById(R.id.btn_exit).getVisibility());
        RecyclerView members = (RecyclerView) family.findViewById(R.id.rv_family);
        // The admin's row plus the cell that invites a member.
        assertEquals(2, members.getChildCount());
        assertEquals("妈妈", text(members.getChildAt(0), R.id.tv_relation));
        assertEquals(View.VISIBLE, members.getChildAt(0).findViewById(R.id.admin_tag).getVisibility());
        assertEquals("邀请家庭成员", text(members.getChildAt(1), R.id.tv_relation));

        members.getChildAt(1).performClick();
        Activity invite = Screens.launch(Screens.nextStarted(1000));
        Screens.run(500);
        assertEquals(InviteMemberActivity.class, invite.getClass());
        String code = text(invite, R.id.tv_invitation_code);
        // The code is exactly six digits.
        assertTrue(code, code.matches("\\d{6}"));
        assertEquals("邀请码1440分钟内有效", text(invite, R.id.tv_invite_notice));
        Bitmap qr = ((BitmapDrawable) ((ImageView) invite.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        // One int per pixel; getPixels fills them row by row with a stride of the width.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The pixels are binarized and read as a QR code, and the decoded text must be the code on
        // the screen.
        assertEquals(code, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
        // the backend holds that code for the family
        Reply<Response<?>> info = new Reply<>();
        AppFacade.getAccountManager().getFamilyInfo(info);
        // The code the backend returns for the family matches the one on the screen.
        assertEquals(code, ((GetFamilyInfoResult) await(info).result).code);
    }

    @Test
    public void aMemberSeesTheExitButNoInviteAndLeavesTheFamily() throws Exception {
        // The admin asks for a code before the account changes; it is the code the second parent
        // joins with.
        Reply<Response<?>> invitation = new Reply<>();
        AppFacade.getAccountManager().getInvitationCode(invitation);
        String code = ((GetInvitationResult) await(invitation).result).invitecode;
        // a second parent joins with the code, as the invited sign-in does
        FreshApp.signIn("13900000018", "pw18");
        Reply<Response<?>> verified = new Reply<>();
        AppFacade.getAccountManager().verifyInvitationCode(code, verified);
        assertTrue(await(verified).isSuccess());
        Reply<Response<?>> joined = new Reply<>();
        AppFacade.getAccountManager().beMember("爸爸", joined);
        assertTrue(await(joined).isSuccess());

        Activity family = openFamily();
        assertEquals(View.VISIBLE, family.findViewById(R.id.btn_exit).getVisibility());
        RecyclerView members = (RecyclerView) family.findViewById(R.id.rv_family);
        // Rows for the admin and the new member, plus the invite cell.
        assertEquals(3, members.getChildCount());
        assertEquals("爸爸", text(members.getChildAt(1), R.id.tv_relation));
        assertEquals(View.GONE, members.getChildAt(1).findViewById(R.id.admin_tag).getVisibility());
        // The invite cell is kept in the list but made invisible for a member, who cannot invite.
        assertEquals(View.INVISIBLE, members.getChildAt(2).getVisibility());

        MineFamily.tap(family, R.id.btn_exit);
        // The exit asks for confirmation in a dialog; its OK button carries out the exit.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_custom_dialog_ok).performClick();
        assertEquals(ChooseCharacterActivity.class.getName(), Screens.nextStarted(3000).getComponent().getClassName());
        Reply<Response<?>> info = new Reply<>();
        AppFacade.getAccountManager().getFamilyInfo(info);
        // Once the member has left, asking for the family fails for that account.
        assertFalse(await(info).isSuccess());
    }
}
