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
        assertEquals(View.VISIBLE, row(messages, 0).findViewById(R.id.me_talk).getVisibility());
        assertEquals(View.VISIBLE, row(messages, 1).findViewById(R.id.me_talk).getVisibility());
        assertEquals("今天去公园", ((TextView) row(messages, 2).findViewById(R.id.tv_text)).getText().toString());
        assertEquals(View.GONE, row(messages, 2).findViewById(R.id.me_talk).getVisibility());

        List<EMMessage> sent = EMClient.getInstance().chatManager().getConversation(AppFacade.getEngine().getGroupId()).getAllMessages();
        assertEquals(4, sent.size());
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
}
