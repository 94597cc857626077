/*
 * Tests the family page from the admin's side: editing the baby and the admin's own entry, showing
 * and removing a member, and handing over the admin role. familyPage() builds the scene in a fixed
 * order: the admin's family and invitation code, then the member signs in, verifies the code and
 * joins as 爸爸, then the admin signs back in, the app starts, the splash reaches MainActivity, and
 * the family page opens. Each test checks both the screens and the backend's record, asking
 * through AccountManager as the admin.
 */
package com.lannezo.robot.phone.ui.account.addbaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.account.RelationBean;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.group.GetFamilyInfoResult;
import com.lannezo.robot.app.appbean.info.GetMineInfoResult;
import com.lannezo.robot.app.appbean.invitation.GetInvitationResult;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.core.FreshApp;
import com.lannezo.robot.phone.core.Reply;
import com.lannezo.robot.phone.ui.MainActivity;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.account.Accounts;
import com.lannezo.robot.phone.ui.mine.second.FamilyGroupActivity;
import com.lannezo.robot.phone.ui.mine.view.OptionItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FamilyMembersTest {
    private static final String ADMIN = "13800001471";

    @Before
    public void startApp() {
        // Runs before every test, so each one begins with its backend and device prepared.
        FreshApp.withBackend();
        Screens.device();
    }

    /** The admin's family with a second member (爸爸); the admin signed in again on this phone and at the family page. */
    private static Activity familyPage(String admin, String member) throws Exception {
        Accounts.family(admin, "豆豆");
        Reply<Response<?>> invite = new Reply<>();
        AppFacade.getAccountManager().getInvitationCode(invite);
        // The code belongs to the admin, who is still the signed-in account at this point.
        String code = ((GetInvitationResult) invite.await().ok.get(0).result).invitecode;
        FreshApp.signIn(member, "pw-" + member);
        Reply<Response<?>> verified = new Reply<>();
        AppFacade.getAccountManager().verifyInvitationCode(code, verified);
        // Only the wait matters here; whether the join succeeded is asserted just below.
        verified.await();
        Reply<Response<?>> joined = new Reply<>();
        AppFacade.getAccountManager().beMember("爸爸", joined);
        assertTrue(joined.await().ok.get(0).isSuccess());
        // Signing the admin back in last means the app starts as the admin, and the later
        // AccountManager calls in the tests act as the admin.
        FreshApp.signIn(admin, "pw-" + admin);
        FreshApp.start();

        Activity splash = Screens.launch(Accounts.launcher());
        assertEquals(MainActivity.class.getName(), Screens.nextStarted(10000).getComponent().getClassName());
        // The splash activity serves as the context for the start, which is then taken from the
        // queue and launched.
        FamilyGroupActivity.start(splash);
        Activity page = Screens.launch(Screens.nextStarted(0));
        // 500 ms lets the page load its members, so rv_family has rows to tap.
        Screens.run(500);
        return page;
    }

    /** Taps the member shown with this relation and gives the screen it opens. */
    private static Activity tapMember(Activity page, String relation) {
        RecyclerView members = (RecyclerView) page.findViewById(R.id.rv_family);
        // Only the rows laid out as children are searched, and the relation text must match
        // exactly.
        for (int i = 0; i < members.getChildCount(); i++) {
            View row = members.getChildAt(i);
            if (relation.equals(((TextView) row.findViewById(R.id.tv_relation)).getText().toString())) {
                row.performClick();
                // The tapped row's screen is waited for up to 1 s.
                return Screens.launch(Screens.nextStarted(1000));
            }
        }
        throw new AssertionError("no member " + relation);
    }

    private static List<RelationBean> membersOnTheBackend() throws Exception {
        Reply<Response<?>> family = new Reply<>();
        AppFacade.getAccountManager().getFamilyInfo(family);
        return ((GetFamilyInfoResult) family.await().ok.get(0).result).relations;
    }

    private static void confirm() {
        // getLatestDialog() is the dialog shown most recently. The 1 s run lets the request answer
        // and the screen finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_custom_dialog_ok).performClick();
        Screens.run(1000);
    }

    @Test
    public void theAdminEditsTheBabyAndThemself() throws Exception {
        Activity page = familyPage(ADMIN, "13800001472");
        Accounts.click(page, R.id.iv_baby_icon);
        Activity baby = Screens.launch(Screens.nextStarted(0));
        assertEquals("豆豆", ((OptionItem) baby.findViewById(R.id.op_nick_name)).getInfoText());
        Accounts.editItem(baby, R.id.op_nick_name, "小豆");
        // After the nickname edit, going back must finish the baby screen.
        Accounts.click(baby, R.id.im_title_back_btn);
        Screens.run(1000);
        assertTrue(baby.isFinishing());

        Activity self = tapMember(page, "妈妈");
        // The admin's own row carries the relation 妈妈, which family() registered, and it opens
        // EditSelfActivity instead of a member's screen.
        assertEquals(EditSelfActivity.class, self.getClass());
        Accounts.editItem(self, R.id.edit_relation, "外婆");
        Accounts.click(self, R.id.im_title_back_btn);
        Screens.run(1000);
        assertTrue(self.isFinishing());

        GetMineInfoResult known = Accounts.mineOnTheBackend();
        // Both edits must have reached the backend, not just the screens.
        assertEquals("小豆", known.babyinfo.name);
        assertEquals("外婆", known.myinfo.relation);
    }

    @Test
    public void theAdminShowsAMemberAndRemovesThem() throws Exception {
        Activity member = tapMember(familyPage("13800001473", "13800001474"), "爸爸");
        assertEquals("亲友", ((TextView) member.findViewById(R.id.tv_title_name)).getText().toString());
        // The member's phone shows the mobile it signed in with.
        assertEquals("13800001474", ((OptionItem) member.findViewById(R.id.op_tel)).getInfoText());
        Accounts.click(member, R.id.btn_edit_ok);
        confirm();
        assertTrue(member.isFinishing());
        // Removing 爸爸 leaves only the admin, so the list has one entry.
        assertEquals(1, membersOnTheBackend().size());
    }

    @Test
    public void theAdminHandsTheFamilyToAnotherMember() throws Exception {
        Activity self = tapMember(familyPage("13800001475", "13800001476"), "妈妈");
        Accounts.click(self, R.id.op_transfer);
        Activity transfer = Screens.launch(Screens.nextStarted(0));
        Screens.run(200);
        RecyclerView others = (RecyclerView) transfer.findViewById(R.id.inviation_layout);
        // The transfer list shows one row, which is 爸爸, the only other member.
        assertEquals(1, others.getChildCount());
        others.getChildAt(0).performClick();
        confirm();
        // The handover ends by starting MainActivity again, within 2 s.
        assertEquals(MainActivity.class.getName(), Screens.nextStarted(2000).getComponent().getClassName());
        // This phone's account, the former admin, now has role 1.
        assertEquals(1, AppFacade.getEngine().getRole());
        for (RelationBean r : membersOnTheBackend()) {
            // 爸爸 is expected to hold role 0 and everyone else role 1; the relation is the
            // assertion's message.
            assertEquals(r.relation, "爸爸".equals(r.relation) ? 0 : 1, r.role);
        }
    }
}
