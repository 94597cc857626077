package com.lannezo.robot.phone.ui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.lannezo.huidu.R;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.ui.MainActivity;
import com.lannezo.robot.phone.ui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Screens.run(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void familyChatSendsQuickPhrasesTextAndVoice() throws Exception {
        MainActivity main = Family.main();
        main.findViewById(R.id.option_3).performClick();
        Screens.run(200);
        row((RecyclerView) main.findViewById(R.id.rv_msg_list), 0).performClick();
        IMActivity chat = (IMActivity) Screens.launch(Screens.nextStarted(1000));
        Screens.run(200);

        Family.tap(chat.findViewById(R.id.ibtn_add_doobalisten));
        Family.tap(chat.findViewById(R.id.btn_metalk_1));
        Family.tap(chat.findViewById(R.id.btn_metalk_10));
        Family.tap(chat.findViewById(R.id.btn_change_input_type));
        ((EditText) chat.findViewById(R.id.edit_input)).setText("今天去公园");
        Family.tap(chat.findViewById(R.id.ibtn_add_doobalisten));
        Family.tap(chat.findViewById(R.id.btn_change_input_type));
        touch(chat.findViewById(R.id.btn_send), MotionEvent.ACTION_DOWN);
        Screens.run(1600);
        touch(chat.findViewById(R.id.btn_send), MotionEvent.ACTION_UP);
        Screens.run(2000);

        RecyclerView messages = (RecyclerView) chat.findViewById(R.id.rv_messages);
        assertEquals(4, messages.getAdapter().getItemCount());
        List<EMMessage> sent = EMClient.getInstance().chatManager().getConversation(AppFacade.getEngine().getGroupId()).getAllMessages();
        sent = sent.subList(sent.size() - 4, sent.size());
        assertEquals(View.VISIBLE, row(messages, 0).findViewById(R.id.me_talk).getVisibility());
        assertEquals(View.VISIBLE, row(messages, 1).findViewById(R.id.me_talk).getVisibility());
        assertEquals("今天去公园", ((TextView) row(messages, 2).findViewById(R.id.tv_text)).getText().toString());
        assertEquals(View.GONE, row(messages, 2).findViewById(R.id.me_talk).getVisibility());

        assertTrue(((EMTextMessageBody) sent.get(1).getBody()).getMessage().contains("起床喽！起床喽！"));
        assertEquals(EMMessage.Type.VOICE, sent.get(3).getType());

        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(1500, 10);
            }
        });
        ImageView voice = (ImageView) row(messages, 3).findViewById(R.id.av_voice);
        row(messages, 3).findViewById(R.id.msg_container).performClick();
        Screens.run(100);
        assertTrue(voice.getDrawable() instanceof AnimationDrawable);
        Screens.run(1500);
        assertFalse(voice.getDrawable() instanceof AnimationDrawable);
    }

    /** What another device sends the family group: a message of that MsgType (HXFunction's codes). */
    static void arrives(String from, int msgType, String content) {
        EMMessage message = EMMessage.createTxtSendMessage(content, AppFacade.getEngine().getGroupId());
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setAttribute("MsgType", msgType);
        assertTrue(EMClient.getInstance().chatManager().deliver(from, message));
        Screens.run(100);
    }

    static String text(View row, int id) {
        TextView view = (TextView) row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void messagesFromOthersAreCountedUntilTheirChatOpens() throws Exception {
        MainActivity main = Family.main();
        main.findViewById(R.id.option_3).performClick();
        Screens.run(100);
        arrives("10077", 17, "{\"text\":\"晚上吃什么\",\"mineID\":\"10077\"}");
        arrives("10077", 17, "{\"text\":\"我买了菜\",\"mineID\":\"10077\"}");

        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_msg_list);
        assertEquals("2", text(row(list, 0), R.id.tv_conversation_unread));
        assertEquals("我买了菜", text(row(list, 0), R.id.tv_conversation_content));
        assertEquals("", text(row(list, 1), R.id.tv_conversation_unread));

        row(list, 0).performClick();
        IMActivity chat = (IMActivity) Screens.launch(Screens.nextStarted(1000));
        Screens.run(1100);
        assertEquals("", text(row(list, 0), R.id.tv_conversation_unread));
        RecyclerView messages = (RecyclerView) chat.findViewById(R.id.rv_messages);
        assertEquals("晚上吃什么", text(row(messages, 0), R.id.tv_text));
    }

    @Test
    public void theRobotsTranscriptOpensFromItsRow() throws Exception {
        MainActivity main = Family.main();
        main.findViewById(R.id.option_3).performClick();
        Screens.run(100);
        arrives("30001", 18, "{\"timestamp\":1700000000000,\"info\":[{\"type\":\"baby\",\"text\":\"恐龙吃什么\"},"
                + "{\"type\":\"numen\",\"text\":\"有的吃草有的吃肉\"}]}");

        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_msg_list);
        assertEquals("1", text(row(list, 1), R.id.tv_conversation_unread));
        assertEquals("有的吃草有的吃肉", text(row(list, 1), R.id.tv_conversation_content));
        row(list, 1).performClick();

        ChatDActivity transcript = (ChatDActivity) Screens.launch(Screens.nextStarted(1000));
        RecyclerView lines = (RecyclerView) transcript.findViewById(R.id.rv_messages);
        assertEquals(2, lines.getAdapter().getItemCount());
        assertEquals("恐龙吃什么", text(row(lines, 0), R.id.tv_text));
        assertEquals("有的吃草有的吃肉", text(row(lines, 1), R.id.tv_text));
    }
}
