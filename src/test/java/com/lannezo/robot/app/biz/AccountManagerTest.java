/*
 * Follows one family account through sign-in on two phones against the backend. The first sign-in
 * registers a baby and has the backend bind a robot. After the default preferences are cleared, a
 * second sign-in must restore the token, role and phone in the engine and the ids that a
 * BaseActionData picks up.
 */
package com.lannezo.robot.app.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lannezo.backend.BackendServer;
import com.lannezo.robot.app.appbean.account.RegResult;
import com.lannezo.robot.app.appbean.base.BaseActionData;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.group.GetFamilyInfoResult;
import com.lannezo.robot.app.appbean.info.bean.BabyInfo;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.core.FreshApp;
import com.lannezo.robot.phone.core.Reply;
import com.lannezo.robot.phone.facade.engine.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    private static final String MOBILE = "13800000501";

    @Test
    public void signInKeepsTheIdsRoleAndTokenThatLaterRequestsCarry() throws Exception {
        // a family as it comes about: the parent signs in, registers the baby, the robot binds itself
        FreshApp.withBackend();
        FreshApp.signIn(MOBILE, "pw-501");
        BabyInfo baby = new BabyInfo();
        baby.name = "Xiaoxiao";
        Reply<Response<?>> saved = new Reply<>();
        AppFacade.getAccountManager().regBabyInfoToServer("mother", baby, saved);
        // The save answers once through the Reply, and its first response must report success.
        assertTrue(saved.await().ok.get(0).isSuccess());
        // robotBind must return a non-null result for this mobile once the baby is registered.
        assertNotNull(BackendServer.robotBind(MOBILE));

        // then on another phone
        FreshApp.start().getDefaultPreferences().edit().clear().commit();
        // The preferences were just wiped, so everything checked below comes from this second
        // sign-in.
        RegResult reg = FreshApp.signIn(MOBILE, "pw-501");
        AppPreferences engine = AppFacade.getEngine();
        assertEquals(reg.token, engine.getToken());
        // The stored role for this account is 0.
        assertEquals(0, engine.getRole());
        assertEquals(MOBILE, engine.getUserPhone());

        BaseActionData later = new BaseActionData();
        // initAllId fills the ids from what sign-in stored, the way a request's data object gets
        // them, so each must match the sign-in answer.
        later.initAllId();
        assertEquals(reg.userid, later.userid);
        assertEquals(reg.babyid, later.babyid);
        assertEquals(reg.hardwareid, later.hardwareid);
        assertEquals(reg.hardwaretype, later.hardwaretype);
        assertEquals(reg.groupid, later.groupid);
        // Without these, null ids on both sides would let the equalities above pass on an empty
        // answer.
        assertNotNull(reg.babyid);
        assertNotNull(reg.hardwareid);

        Reply<Response<?>> family = new Reply<>();
        AppFacade.getAccountManager().getFamilyInfo(family);
        Response<?> reply = family.await().ok.get(0);
        assertTrue(reply.isSuccess());
        // The family lookup answers with the same hardware id that sign-in returned.
        assertEquals(reg.hardwareid, ((GetFamilyInfoResult) reply.result).hardwareid);
    }
}
