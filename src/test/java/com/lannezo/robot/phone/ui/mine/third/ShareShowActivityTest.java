/*
 * Follows a reading-diary push from arrival to sharing. A system notification is broadcast, then
 * the test walks through the main screen's tab 4, the message centre, the system messages and the
 * diary row, launching each screen from the intent the previous click started. The card's texts
 * are checked against the push fields, and its share button must start WXEntryActivity with a
 * picture file that is not empty.
 */
package com.lannezo.robot.phone.ui.mine.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lannezo.huidu.R;
import com.lannezo.huidu.wxapi.WXEntryActivity;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.cartoonbook.Family;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class ShareShowActivityTest {

    @Test
    public void aReadingDiaryPushOpensItsCardWhichIsSharedAsAPicture() throws Exception {
        Family.ready("13800000001");
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        push.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        push.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
        push.putExtra(JPushInterface.EXTRA_ALERT, "豆豆的阅读日记来了");
        // The message field splits on #: the child's name comes first, then the two book titles,
        // which the card shows inside 《》. The day field is shortened to month and day, written
        // with 月/日 in the list row and with a dot on the card.
        push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"system\",\"status\":\"1\",\"name\":\"豆豆\","
                + "\"day\":\"2024年3月5日\",\"message\":\"豆豆#小熊的雨伞#月亮去哪儿了\",\"time\":" + System.currentTimeMillis() + "}");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        Activity main = Family.main();
        Family.tab(main, 4);
        main.findViewById(R.id.btn_app_msg).performClick();
        Activity messages = Screens.launch(Screens.nextStarted(2000));
        messages.findViewById(R.id.btn_app_msg_system).performClick();
        Activity system = Screens.launch(Screens.nextStarted(2000));
        // Time is let pass before the system list's row is looked up by its text.
        Screens.run(300);
        Family.row(system.findViewById(R.id.rv_base_item_list), "豆豆 的阅读日记 3月5日").findViewById(R.id.rl_item_msg).performClick();
        Activity card = Screens.launch(Screens.nextStarted(2000));
        assertEquals("豆豆 的阅读日记 3.5", text(card, R.id.tv_title));
        assertEquals("《小熊的雨伞》", text(card, R.id.tv_fir_bookname));
        assertEquals("《月亮去哪儿了》", text(card, R.id.tv_sec_bookname));
        assertEquals("豆豆 最近用" + AppFacade.getEngine().getProductName() + "看了这些书哟：", text(card, R.id.tv_desc));

        card.findViewById(R.id.btn_share).performClick();
        Intent toWeChat = Screens.nextStarted(1000);
        assertEquals(WXEntryActivity.class.getName(), toWeChat.getComponent().getClassName());
        // param_string_1 carries the path of the saved card image; a length above zero shows that
        // something was written to it.
        assertTrue(new File(toWeChat.getStringExtra("param_string_1")).length() > 0);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
