/*
 * Tests the chat screens: the family group chat, class chats, the robot's transcripts and
 * collected messages. Messages from other devices are simulated by delivering group text messages
 * carrying a "MsgType" attribute through the IM client; arrives does this for the family group and
 * teacherSays for a class group. row scrolls a RecyclerView so the holder at a position is bound
 * before its views are read. Screens are opened from the intents they start, and some are kept in
 * an ActivityController so the test can destroy them. Media playback length is set through
 * ShadowMediaPlayer so that voice and story playback states can be checked.
 */
package com.lannezo.robot.phone.ui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.lannezo.backend.BackendServer;
import com.lannezo.huidu.R;
import com.lannezo.imlib.IMAgent;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.msg.CollectionMsgBean;
import com.lannezo.robot.app.appbean.teacher.MyClassResult;
import com.lannezo.robot.app.appbean.teacher.ClassmateResult;
import com.lannezo.robot.app.biz.TeacherManager;
import com.lannezo.robot.app.biz.UserManager;
import com.lannezo.robot.phone.core.Reply;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.ui.MainActivity;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.mine.second.CollectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Scrolling and then running pending work lets the list lay out and bind that position; an
     * unbound position would make findViewHolderForAdapterPosition return null and the next
     * dereference throw.
     */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Screens.run(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Each call sends one event at point (10,10) whose down time and event time are both now; a
     * press is built from separate ACTION_DOWN and ACTION_UP calls with time run between them.
     */
    static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void familyChatSendsQuickPhrasesTextAndVoice() throws Exception {
        IMActivity chat = familyChat();

        // Opening the panel and tapping two quick phrases sends two messages, and switching to
        // text input then tapping the same button sends the typed text. Switching back and holding
        // the talk button records a voice message.
        Family.tap(chat.findViewById(R.id.ibtn_add_doobalisten));
        Family.tap(chat.findViewById(R.id.btn_metalk_1));
        Family.tap(chat.findViewById(R.id.btn_metalk_10));
        Family.tap(chat.findViewById(R.id.btn_change_input_type));
        ((EditText) chat.findViewById(R.id.edit_input)).setText("今天去公园");
        Family.tap(chat.findViewById(R.id.ibtn_add_doobalisten));
        Family.tap(chat.findViewById(R.id.btn_change_input_type));
        touch(chat.findViewById(R.id.btn_send), MotionEvent.ACTION_DOWN);
        // A 1600 hold is long enough to be sent, whereas the 700 hold in the short-recording test
        // is rejected, so the minimum length lies between them.
        Screens.run(1600);
        touch(chat.findViewById(R.id.btn_send), MotionEvent.ACTION_UP);
        Screens.run(2000);

        RecyclerView messages = (RecyclerView) chat.findViewById(R.id.rv_messages);
        assertEquals(4, messages.getAdapter().getItemCount());
        List<EMMessage> sent = EMClient.getInstance().chatManager().getConversation(AppFacade.getEngine().getGroupId()).getAllMessages();
        // Only the last four messages of the family group are compared, in the order they were
        // sent, which matches the four rows in the list.
        sent = sent.subList(sent.size() - 4, sent.size());
        // Quick-phrase rows show the me_talk mark; the plain text row hides it.
        assertEquals(View.VISIBLE, row(messages, 0).findViewById(R.id.me_talk).getVisibility());
        assertEquals(View.VISIBLE, row(messages, 1).findViewById(R.id.me_talk).getVisibility());
        assertEquals("今天去公园", ((TextView) row(messages, 2).findViewById(R.id.tv_text)).getText().toString());
        assertEquals(View.GONE, row(messages, 2).findViewById(R.id.me_talk).getVisibility());
        assertTrue(atTheRight(row(messages, 2).findViewById(R.id.msg_container), messages));
        assertTrue(atTheRight(row(messages, 3).findViewById(R.id.msg_container), messages));

        // The second sent message comes from the btn_metalk_10 phrase, so its body contains that
        // phrase's text.
        assertTrue(((EMTextMessageBody) sent.get(1).getBody()).getMessage().contains("起床喽！起床喽！"));
        assertEquals(EMMessage.Type.VOICE, sent.get(3).getType());

        // Every data source is reported as lasting 1500 with a preparation delay of 10. So after a
        // further run of 1500 the voice has ended and its animation should be replaced.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(1500, 10);
            }
        });
        ImageView voice = (ImageView) row(messages, 3).findViewById(R.id.av_voice);
        row(messages, 3).findViewById(R.id.msg_container).performClick();
        Screens.run(100);
        // While the voice plays, the icon's drawable is an AnimationDrawable; 100 after the click
        // playback has begun.
        assertTrue(voice.getDrawable() instanceof AnimationDrawable);
        Screens.run(1500);
        assertFalse(voice.getDrawable() instanceof AnimationDrawable);
    }

    /** Whether the bubble starts in the right half of the list, as the user's own messages do. */
    static boolean atTheRight(View bubble, View list) {
        int[] bubbleAt = new int[2];
        int[] listAt = new int[2];
        bubble.getLocationInWindow(bubbleAt);
        list.getLocationInWindow(listAt);
        // Both positions are taken in window coordinates, so the offset is relative to the list's
        // left edge. For a list 1080 wide, the bubble must start more than 540 to its right; the
        // width is halved with integer division.
        return bubbleAt[0] - listAt[0] > list.getWidth() / 2;
    }

    /** What another device sends the family group: a message of that MsgType (HXFunction's codes). */
    static void arrives(String from, int msgType, String content) {
        // The message is addressed to the family group's id and marked as a group chat, so it
        // lands in the same conversation the family chat shows.
        EMMessage message = EMMessage.createTxtSendMessage(content, AppFacade.getEngine().getGroupId());
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setAttribute("MsgType", msgType);
        // The client must accept the delivery, and the 100 run lets the conversation list react
        // before callers read it.
        assertTrue(EMClient.getInstance().chatManager().deliver(from, message));
        Screens.run(100);
    }

    static String text(View row, int id) {
        TextView view = (TextView) row.findViewById(id);
        // A hidden view reads as "", so a hidden unread badge and an empty one compare the same.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void messagesFromOthersAreCountedUntilTheirChatOpens() throws Exception {
        MainActivity main = Family.main();
        main.findViewById(R.id.option_3).performClick();
        Screens.run(100);
        // Two type-17 messages from one sender: the first conversation row counts 2 unread and
        // shows the later text, and the second row has no badge.
        arrives("10077", 17, "{\"text\":\"晚上吃什么\",\"mineID\":\"10077\"}");
        arrives("10077", 17, "{\"text\":\"我买了菜\",\"mineID\":\"10077\"}");

        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_msg_list);
        assertEquals("2", text(row(list, 0), R.id.tv_conversation_unread));
        assertEquals("我买了菜", text(row(list, 0), R.id.tv_conversation_content));
        assertEquals("", text(row(list, 1), R.id.tv_conversation_unread));

        row(list, 0).performClick();
        IMActivity chat = (IMActivity) Screens.launch(Screens.nextStarted(1000));
        // After the chat has been open for 1100, the first row's badge is cleared, and the chat
        // lists the earliest message first.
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
        // A type-18 message carries a transcript as JSON: an "info" array whose lines are typed
        // "baby" or "numen". The conversation row shows the last line as its content.
        arrives("30001", 18, "{\"timestamp\":1700000000000,\"info\":[{\"type\":\"baby\",\"text\":\"恐龙吃什么\"},"
                + "{\"type\":\"numen\",\"text\":\"有的吃草有的吃肉\"}]}");

        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_msg_list);
        assertEquals("1", text(row(list, 1), R.id.tv_conversation_unread));
        assertEquals("有的吃草有的吃肉", text(row(list, 1), R.id.tv_conversation_content));
        row(list, 1).performClick();

        ChatDActivity transcript = (ChatDActivity) Screens.launch(Screens.nextStarted(1000));
        RecyclerView lines = (RecyclerView) transcript.findViewById(R.id.rv_messages);
        // The transcript screen shows one row per info line, in the order they appear in the JSON.
        assertEquals(2, lines.getAdapter().getItemCount());
        assertEquals("恐龙吃什么", text(row(lines, 0), R.id.tv_text));
        assertEquals("有的吃草有的吃肉", text(row(lines, 1), R.id.tv_text));
    }

    @Test
    public void aCollectedTranscriptOpensFromTheCollectedMessages() throws Exception {
        MainActivity main = Family.main();
        CollectionMsgBean transcript = new CollectionMsgBean();
        // The same transcript JSON is stored as a collected item of the chatai type, created by
        // the robot's id 30001.
        transcript.type = CollectionMsgBean.Type.chatai.type;
        transcript.creator = "30001";
        transcript.description = "{\"timestamp\":1700000000000,\"info\":[{\"type\":\"baby\",\"text\":\"恐龙吃什么\"},"
                + "{\"type\":\"numen\",\"text\":\"有的吃草有的吃肉\"}]}";
        Reply<Response<?>> kept = new Reply<>();
        AppFacade.getContentManager().regMsgCollection(kept, transcript);
        // A single successful reply from the collection call means the item was stored before the
        // collection list is opened.
        assertEquals(1, kept.await().ok.size());

        main.findViewById(R.id.option_5).performClick();
        Screens.run(300);
        Family.tap(main.findViewById(R.id.btn_msg_collection));
        CollectionActivity collected = (CollectionActivity) Screens.launch(Screens.nextStarted(500));
        Screens.run(300);
        RecyclerView list = (RecyclerView) collected.findViewById(R.id.rv_msg_container);
        // A chatai item is opened by tapping its chat_ai_layout, which should start the same
        // transcript screen as a live message.
        Family.tap(row(list, 0).findViewById(R.id.chat_ai_layout));

        ChatDActivity opened = (ChatDActivity) Screens.launch(Screens.nextStarted(1000));
        RecyclerView lines = (RecyclerView) opened.findViewById(R.id.rv_messages);
        assertEquals(2, lines.getAdapter().getItemCount());
        assertEquals("恐龙吃什么", text(row(lines, 0), R.id.tv_text));
        assertEquals("有的吃草有的吃肉", text(row(lines, 1), R.id.tv_text));
    }

    @Test
    public void aCollectedMessageIsAmongTheCollectedMessages() throws Exception {
        MainActivity main = Family.main();
        main.findViewById(R.id.option_3).performClick();
        Screens.run(100);
        row((RecyclerView) main.findViewById(R.id.rv_msg_list), 0).performClick();
        IMActivity chat = (IMActivity) Screens.launch(Screens.nextStarted(1000));
        Family.tap(chat.findViewById(R.id.btn_change_input_type));
        ((EditText) chat.findViewById(R.id.edit_input)).setText("明天带伞");
        Family.tap(chat.findViewById(R.id.ibtn_add_doobalisten));
        Screens.run(1100);

        RecyclerView messages = (RecyclerView) chat.findViewById(R.id.rv_messages);
        // A long press on the sent message opens a popup whose collection entry stores it;
        // collecting it again gives the "已收藏" toast instead of a second success.
        row(messages, 0).findViewById(R.id.msg_container).performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Family.tap(popup.getContentView().findViewById(R.id.popup_tv_collection));
        Screens.run(300);
        assertTrue(ShadowToast.showedToast("消息收藏成功"));
        row(messages, 0).findViewById(R.id.msg_container).performLongClick();
        Family.tap(popup.getContentView().findViewById(R.id.popup_tv_collection));
        assertTrue(ShadowToast.showedToast("已收藏"));

        main.findViewById(R.id.option_5).performClick();
        Screens.run(300);
        Family.tap(main.findViewById(R.id.btn_msg_collection));
        CollectionActivity collected = (CollectionActivity) Screens.launch(Screens.nextStarted(500));
        Screens.run(300);
        RecyclerView list = (RecyclerView) collected.findViewById(R.id.rv_msg_container);
        // The collection list shows the stored text in its first row's tv_content.
        assertEquals("明天带伞", text(row(list, 0), R.id.tv_content));
    }

    @Test
    public void classMembersAreShownAndLeavingClosesTheClassChat() throws Exception {
        MainActivity main = Family.main();
        MyClassResult.Recommond joined = joinedClass("王老师", "小一班");
        main.findViewById(R.id.option_3).performClick();
        Screens.run(100);
        // A type-25 message from the teacher creates the class conversation, which appears as the
        // fourth row next to three others.
        teacherSays(joined, 25, "{\"text\":\"明天春游\"}");

        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_msg_list);
        assertEquals("小一班", text(row(list, 3), R.id.tv_conversation_name));
        row(list, 3).performClick();
        // The chat is built through an ActivityController so that it can be paused, stopped and
        // destroyed after it finishes.
        ActivityController<IMActivity> chatScreen = Robolectric.buildActivity(IMActivity.class, Screens.nextStarted(1000)).setup();
        IMActivity chat = chatScreen.get();
        Family.tap(chat.findViewById(R.id.iv_titlebar_right_icon));
        Intent info = shadowOf(chat).getNextStartedActivityForResult().intent;
        ClassInfoActivity members = (ClassInfoActivity) Screens.launch(info);
        Screens.run(300);
        RecyclerView heads = (RecyclerView) members.findViewById(R.id.listView);
        // The class has two members; the first row shows "豆豆妈妈" and the second row offers the quit
        // button.
        assertEquals(2, heads.getAdapter().getItemCount());
        assertEquals("豆豆妈妈", text(row(heads, 0), R.id.tv_name));

        Family.tap(row(heads, 1).findViewById(R.id.btn_quit_class));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.run(300);
        assertTrue(members.isFinishing());
        // The info screen finishes with RESULT_OK, and receiving that result makes the chat finish
        // as well.
        assertEquals(Activity.RESULT_OK, shadowOf(members).getResultCode());
        shadowOf(chat).receiveResult(info, Activity.RESULT_OK, null);
        assertTrue(chat.isFinishing());
        chatScreen.pause().stop().destroy();
        Reply<Response<ClassmateResult>> left = new Reply<>();
        TeacherManager.getInstance().getUserList(joined.classid, left);
        // After leaving, the backend's member list for the class is empty.
        assertTrue(left.await().ok.get(0).result.userlist.isEmpty());
        MainActivity again = (MainActivity) Screens.launch(new Intent(chat, MainActivity.class));
        again.findViewById(R.id.option_3).performClick();
        Screens.run(100);
        // Relaunching the main screen lists three conversations, so the class chat no longer
        // appears.
        assertEquals(3, ((RecyclerView) again.findViewById(R.id.rv_msg_list)).getAdapter().getItemCount());
    }

    @Test
    public void aClassStoryPlayedAgainAfterItsChatWasLeftCrashesNothing() throws Exception {
        // what would end the app's process on a device: an exception that no thread of it catches
        final List<Throwable> crashes = new ArrayList<>();
        // The previous handler is kept and put back in finally, so later tests are not left with
        // the collecting handler.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crashes.add(error));
        try {
            MainActivity main = Family.main();
            MyClassResult.Recommond joined = joinedClass("王老师", "小一班");
            main.findViewById(R.id.option_3).performClick();
            Screens.run(100);
            // A type-23 message carries a story's track name and URL. The media length is set to
            // 60000 so the story is still playing after the 2500 run.
            teacherSays(joined, 23, "{\"trackName\":\"小熊过河\",\"url\":\"http://story/bear.mp3\"}");
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 10));
            // The second visit plays the story again after the first chat has been destroyed. Any
            // uncaught exception from either visit is added to crashes.
            for (int visit = 0; visit < 2; visit++) {
                row((RecyclerView) main.findViewById(R.id.rv_msg_list), 3).performClick();
                ActivityController<IMActivity> chatScreen = Robolectric.buildActivity(IMActivity.class, Screens.nextStarted(1000)).setup();
                row((RecyclerView) chatScreen.get().findViewById(R.id.rv_messages), 0).findViewById(R.id.msg_container).performClick();
                Screens.run(2500);
                // Progress above zero shows the story really started playing during the run.
                assertTrue(((SeekBar) chatScreen.get().findViewById(R.id.seek_bar)).getProgress() > 0);
                // the user leaves the chat; the next visit plays the story again
                chatScreen.pause().stop().destroy();
            }
            // Comparing with an empty list makes a failure print every collected exception.
            assertEquals(new ArrayList<Throwable>(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** The class's teacher (user 10002) sends the class group a message of that type. */
    static void teacherSays(MyClassResult.Recommond joined, int msgType, String content) {
        EMMessage message = EMMessage.createTxtSendMessage(content, joined.groupid);
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setAttribute("MsgType", msgType);
        // The class info is attached as the JSON of the joined class, along with a nickname, so
        // the message arrives as coming from that class and teacher.
        message.setAttribute(IMAgent.EM_CLASS_INFO, JsonHelper.toJson(joined));
        message.setAttribute(IMAgent.EM_USER_INFO, "{\"nickname\":\"王老师\"}");
        assertTrue(EMClient.getInstance().chatManager().deliver("10002", message));
        Screens.run(200);
    }

    static MyClassResult.Recommond joinedClass(String teacher, String name) {
        final List<MyClassResult.Recommond> joined = new ArrayList<>();
        // The backend creates the teacher's class and returns its id, which joinClass takes as a
        // string. A successful join adds the joined class to the list.
        UserManager.getInstance().joinClass(String.valueOf(BackendServer.teacherClass(teacher, name)),
                new AppFacade.TaskListener<Request, Response<MyClassResult.Recommond>>() {
                    @Override
                    public void taskOk(String key, Request request, Response<MyClassResult.Recommond> data) {
                        joined.add(data.result);
                    }

                    @Override
                    public void taskFail(String key, Request request, int status, Object obj) {
                    }
                });
        Screens.run(300);
        // taskFail adds nothing, so a failed join makes get(0) throw here instead of letting the
        // test go on.
        return joined.get(0);
    }

    static IMActivity familyChat() throws InterruptedException {
        MainActivity main = Family.main();
        main.findViewById(R.id.option_3).performClick();
        Screens.run(100);
        // The first conversation row is the family group chat.
        row((RecyclerView) main.findViewById(R.id.rv_msg_list), 0).performClick();
        return (IMActivity) Screens.launch(Screens.nextStarted(1000));
    }

    @Test
    public void aShortOrSlidAwayRecordingAndBlankTextSendNothing() throws Exception {
        IMActivity chat = familyChat();
        // The group's message count is taken first, so the end of the test can show that nothing
        // was added.
        int before = EMClient.getInstance().chatManager().getConversation(AppFacade.getEngine().getGroupId()).getAllMsgCount();
        View talk = chat.findViewById(R.id.btn_send);
        touch(talk, MotionEvent.ACTION_DOWN);
        Screens.run(700);
        touch(talk, MotionEvent.ACTION_UP);
        Screens.run(100);
        // A 700 hold is too short, so the short-recording notice is shown instead of a message
        // being sent.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rl_msg_short_record).getVisibility());

        touch(talk, MotionEvent.ACTION_DOWN);
        Screens.run(600);
        long now = SystemClock.uptimeMillis();
        // Moving the touch far above the button turns the hint into the cancel notice. Releasing
        // at the same point discards the recording.
        talk.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, -300, 0));
        Screens.run(100);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rl_send_cancel).getVisibility());
        Screens.run(900);
        talk.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, -300, 0));
        Screens.run(500);

        Family.tap(chat.findViewById(R.id.btn_change_input_type));
        ((EditText) chat.findViewById(R.id.edit_input)).setText("   ");
        Family.tap(chat.findViewById(R.id.ibtn_add_doobalisten));
        Screens.run(1100);
        assertEquals(0, ((RecyclerView) chat.findViewById(R.id.rv_messages)).getAdapter().getItemCount());
        assertEquals(before, EMClient.getInstance().chatManager().getConversation(AppFacade.getEngine().getGroupId()).getAllMsgCount());
    }

    @Test
    public void aChatOpenedWhileSignedOutOfImSignsInAgain() throws Exception {
        MainActivity main = Family.main();
        // Signing out of the IM client first means the chat opens without a session and offers the
        // server-fault dialog.
        EMClient.getInstance().logout(true, null);
        main.findViewById(R.id.option_3).performClick();
        Screens.run(100);
        row((RecyclerView) main.findViewById(R.id.rv_msg_list), 0).performClick();
        Screens.launch(Screens.nextStarted(1000));
        android.support.v7.app.AlertDialog offer = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("对话服务器出故障了，程序员哥哥们正在努力修复中",
                ((TextView) offer.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // The negative button is what signs in again; afterwards the agent reports it is signed in
        // and the dialog is closed.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.run(300);
        assertTrue(IMAgent.getAgent().isLogined());
        assertFalse(offer.isShowing());
    }
}
