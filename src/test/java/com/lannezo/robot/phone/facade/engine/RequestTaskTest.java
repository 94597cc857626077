/*
 * Checks how request failures reach listeners against the backend. A 1401 reply to a stale token
 * is absorbed by signing in again and resending once. A missing resource or a refused connection
 * ends in taskFail with its status.
 */
package com.lannezo.robot.phone.facade.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lannezo.backend.BackendServer;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.core.FreshApp;
import com.lannezo.robot.phone.core.Reply;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class RequestTaskTest {

    @Before
    public void startApp() {
        FreshApp.withBackend();
    }

    @Test
    public void replyWith1401SignsInAgainAndResendsTheRequestOnce() throws Exception {
        FreshApp.signIn("13800000401", "pw-401");
        // The server rejects this token and answers the request with 1401.
        AppFacade.getEngine().setToken("stale"); // a token the server no longer knows

        Reply<Response<?>> info = new Reply<>();
        AppFacade.getAccountManager().getAllInfoFromServer(info);
        info.await();

        // Exactly one success and no failure: the caller sees only the resent request's answer,
        // and the engine now holds a new token.
        assertEquals(1, info.ok.size());
        assertTrue(info.ok.get(0).isSuccess());
        assertTrue(info.failed.isEmpty());
        assertNotEquals("stale", AppFacade.getEngine().getToken());
    }

    @Test
    public void failedReplyOrLostConnectionReachesTaskFail() throws Exception {
        // The server's base address, used to build a URL it does not serve.
        String base = BackendServer.start();
        FreshApp.signIn("13800000402", "pw-402");

        // a book's page description that the server does not have
        Reply<Object> missing = new Reply<>();
        CartoonManager.getInstance().getCartoonEntity(base + "/media/books/no-such-book.etcb", missing);
        // The server's 404 is passed to taskFail as the status.
        assertEquals(404, (int) missing.await().failed.get(0));
        assertTrue(missing.ok.isEmpty());

        // Binding port 0 picks a free port; closing it leaves that port with no listener, so the
        // request's connection is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        Reply<Object> lost = new Reply<>();
        CartoonManager.getInstance().getCartoonEntity("http://127.0.0.1:" + closed.getLocalPort() + "/books/101.etcb", lost);
        // A connection that never opens reports status -1.
        assertEquals(-1, (int) lost.await().failed.get(0));
        assertTrue(lost.ok.isEmpty());
    }
}
