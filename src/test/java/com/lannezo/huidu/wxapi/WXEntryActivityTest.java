/*
 * Tests the WeChat entry screen by sending it SDK-format bundles over the SDK's message channel
 * and then launching the activity that arrives. A successful share answer shows a toast, finishes
 * the screen and raises the stored share count by one. A cancelled one only shows its toast. A
 * ShowMessageFromWX request leads to MainActivity being started.
 */
package com.lannezo.huidu.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.core.FreshApp;
import com.lannezo.robot.phone.ui.MainActivity;
import com.lannezo.robot.phone.ui.Screens;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Before
    public void startApp() {
        // Each test gets a fresh engine pointed at the backend before any screen is launched.
        FreshApp.withBackend();
        Screens.device();
    }

    /** WeChat calls back into the app, through the SDK's message channel, as the WeChat app does. */
    private static Activity weChatCallsWith(Bundle message) {
        message.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Addressed to this app's own package, so the message is delivered to the app under test.
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = message;
        // send must report true, meaning the SDK handed the message off.
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        // nextStarted(0) takes the intent the send just started without waiting; running the
        // looper for 100 ms afterwards lets the entry screen show its toast and finish.
        Activity entry = Screens.launch(Screens.nextStarted(0));
        Screens.run(100);
        return entry;
    }

    private static Bundle shared(int errCode) {
        // Only errCode is set; toBundle writes the response in the bundle form that a share answer
        // arrives in.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        Bundle b = new Bundle();
        resp.toBundle(b);
        return b;
    }

    @Test
    public void weChatsAnswersToASharingAreShownAndCountedAndItsRequestOpensTheApp() {
        // Counted relative to the stored value, so the test does not depend on the engine's
        // starting count.
        int shared = AppFacade.getEngine().getShareTimes();
        Activity entry = weChatCallsWith(shared(BaseResp.ErrCode.ERR_OK));
        assertTrue(ShadowToast.showedToast("分享成功"));
        assertTrue(entry.isFinishing());
        // ERR_OK adds exactly one: a count of n becomes n + 1, and the cancel below must leave it
        // at n + 1.
        assertEquals(shared + 1, AppFacade.getEngine().getShareTimes());

        weChatCallsWith(shared(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertTrue(ShadowToast.showedToast("取消分享"));
        assertEquals(shared + 1, AppFacade.getEngine().getShareTimes());

        Bundle request = new Bundle();
        ShowMessageFromWX.Req shown = new ShowMessageFromWX.Req();
        shown.message = new WXMediaMessage(new WXAppExtendObject("huidu://main", (String) null));
        shown.toBundle(request);
        weChatCallsWith(request);
        assertEquals(MainActivity.class.getName(), Screens.nextStarted(0).getComponent().getClassName());
    }
}
