/*
 * Exercises DBOperation's message storage on the app's database. It covers saving and replacing
 * rows, paging back through a group's history, and reading chat texts apart from other messages
 * and per user. It also covers one-to-one chats with their conversation list row, and the upgrade
 * of a version-5 database. The signed-in user 12 and bound hardware 7 set in @Before decide which
 * rows every read sees.
 */
package com.lannezo.robot.app.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static java.util.Arrays.asList;

import android.database.sqlite.SQLiteDatabase;

import com.lannezo.imlib.MsgBean;
import com.lannezo.robot.phone.business.data.push.ChatInfoMsg;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.core.FreshApp;
import com.lannezo.robot.phone.db.model.ChatInfo;
import com.lannezo.robot.phone.util.JsonHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBOperationTest {
    private static final String GROUP = "family-1";

    @Before
    public void signIn() {
        // A fresh engine for user 12 bound to hardware 7; the version-5 row below uses the same
        // pair, so the upgraded row stays visible.
        FreshApp.start().setUserId(12);
        AppFacade.getEngine().setBoundHardwareId(7);
    }

    private static MsgBean save(MsgBean.Type type, String content) {
        // Sender 12, addressed to the group; importSingleMsg writes the stored id into the bean,
        // and later calls rely on that id.
        MsgBean bean = new MsgBean(type, 12, content, GROUP, true);
        DBOperation.use().importSingleMsg(GROUP, bean);
        return bean;
    }

    private static List<String> contents(List<MsgBean> list) {
        List<String> texts = new ArrayList<>();
        for (MsgBean bean : list) {
            texts.add(bean.getContent());
        }
        return texts;
    }

    @Test
    public void savedMessageGetsItsRowAndSavingItAgainReplacesThatRow() {
        MsgBean first = save(MsgBean.Type.Txt, "hello");
        MsgBean second = save(MsgBean.Type.Audio, "5");
        // A saved bean no longer holds -1, and two saves get two different ids.
        assertNotEquals(-1, first.getId());
        assertNotEquals(first.getId(), second.getId());

        first.setContent("hello again");
        // Saving the same bean again reuses its id, so the row is replaced: two rows remain, and
        // the first holds the new text.
        DBOperation.use().importSingleMsg(GROUP, first);
        List<MsgBean> stored = DBOperation.use().loadMoreGroupMsg(GROUP, 0, 20);
        assertEquals(2, stored.size());
        // Rows come oldest first within a page, so index 0 is the first save.
        assertEquals("hello again", stored.get(0).getContent());
        assertEquals(MsgBean.Type.Txt, stored.get(0).getType());
        // The sender id 12 is read back as the string "12".
        assertEquals("12", stored.get(0).getFrom());
        assertEquals(GROUP, stored.get(0).groupid);
        assertEquals(first.getId(), stored.get(0).getId());

        DBOperation.use().deleteSingleMsg(second);
        // Deleting by the bean removes only its own row, leaving one.
        assertEquals(1, DBOperation.use().loadMoreGroupMsg(GROUP, 0, 20).size());
    }

    @Test
    public void historyPagesBackFromTheNewestInPagesOfTheAskedSizeWithoutGapOrRepeat() {
        List<String> expected = new ArrayList<>();
        // With 45 rows m0..m44, offsets 0, 20 and 40 give m25..m44, m5..m24 and m0..m4; each page
        // is put in front, so the list reads m0..m44 in order.
        for (int i = 0; i < 45; i++) {
            save(MsgBean.Type.Txt, "m" + i);
            expected.add("m" + i);
        }
        // As ChatMessageManager pages: the offset is the number of rows shown, each page goes on top.
        List<MsgBean> shown = new ArrayList<>();
        List<Integer> sizes = new ArrayList<>();
        List<MsgBean> page;
        // The loop ends when a read returns null, or after five pages, so a non-null empty page
        // cannot keep it going.
        while ((page = DBOperation.use().loadMoreGroupMsg(GROUP, shown.size(), 20)) != null && sizes.size() < 5) {
            sizes.add(page.size());
            shown.addAll(0, page);
        }
        assertEquals(expected, contents(shown));
        assertEquals(20, (int) sizes.get(0));
    }

    @Test
    public void chatTextsAndOtherMessagesAreReadApartAndOnlyForTheSignedInUser() {
        // User 12 saves one chat text and one audio, user 13 saves a text in the same group, and
        // then user 12 is signed in again.
        save(MsgBean.Type.ChatInfoMsg, "text");
        save(MsgBean.Type.Audio, "3");
        AppFacade.getEngine().setUserId(13);
        save(MsgBean.Type.Txt, "other user's");
        AppFacade.getEngine().setUserId(12);

        // The chat-text read returns only the ChatInfoMsg row and the general read only the audio,
        // so each leaves out the other's rows and user 13's.
        assertEquals(asList("text"), contents(DBOperation.use().loadMoreChatTextGroupMsg(GROUP, 0, 20)));
        assertEquals(asList("3"), contents(DBOperation.use().loadMoreGroupMsg(GROUP, 0, 20)));

        // Deleting the group for user 12 empties that user's history, which then reads as null
        // rather than an empty list, while user 13's row survives.
        DBOperation.use().delGroupMsgByID(GROUP);
        assertNull(DBOperation.use().loadMoreGroupMsg(GROUP, 0, 20));
        AppFacade.getEngine().setUserId(13);
        assertEquals(asList("other user's"), contents(DBOperation.use().loadMoreGroupMsg(GROUP, 0, 20)));
    }

    @Test
    public void oneToOneChatKeepsBothDirectionsUnderTheFriendAndListsTheFriend() {
        // Both directions are filed under friend 34: the sent body goes to "34" with true, and the
        // received one, from sender 34 to "12", with false.
        ChatInfoMsg sent = new ChatInfoMsg("hi Tom", "Tom", "tom.png", "34", "g34", "Mum", "me.png", "12", "g12");
        DBOperation.use().importChatOtherMsg(new MsgBean(MsgBean.Type.ChatWithOther, 12, JsonHelper.toJson(sent), "34", true), true);
        ChatInfoMsg received = new ChatInfoMsg("hi Mum", "Mum", "me.png", "12", "g12", "Tom", "tom.png", "34", "g34");
        DBOperation.use().importChatOtherMsg(new MsgBean(MsgBean.Type.ChatWithOther, 34, JsonHelper.toJson(received), "12", true), false);

        // Read by the friend's id: the answer is second, keyed "12_34", the signed-in user's id
        // followed by the friend's.
        List<MsgBean> chat = DBOperation.use().loadMoreOtherMsg(34, 0, 20);
        assertEquals(2, chat.size());
        assertEquals("12_34", chat.get(1).getChatWithSomeBody());
        assertEquals("hi Mum", JsonHelper.fromJsonSafe(chat.get(1).getContent(), ChatInfoMsg.class).text);

        // The conversation list row is keyed by the friend's id, 34L, and its last message is the
        // later import, "hi Mum", not "hi Tom".
        ChatInfo friend = AppFacade.getDaoSession().getChatInfoDao().load(34L);
        assertEquals("Tom", friend.getFriend_name());
        assertEquals("hi Mum", friend.getFriend_last_msg());
    }

    @Test
    public void aVersion5DatabaseIsUpgradedAndKeepsItsMessages() {
        // Creates the app's database file doobaDB by hand with the version-5 MSG table, whose
        // columns include none for class info.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("doobaDB"), null);
        old.execSQL("CREATE TABLE \"MSG\" (\"_id\" INTEGER PRIMARY KEY ,\"TYPE\" TEXT,\"FROM\" TEXT,\"TO\" TEXT,"
                + "\"CONTENT\" TEXT,\"REMOTE_URL\" TEXT,\"LOCAL_URL\" TEXT,\"TIME\" INTEGER,\"HAS_READ\" INTEGER,"
                + "\"HAS_SEND_OUT\" INTEGER,\"HAS_COLLECTED\" INTEGER,\"GROUP_ID\" TEXT,\"USER_ID\" INTEGER,\"HARDWARE_ID\" INTEGER)");
        // One row for user 12, hardware 7 and group family-1, so after the upgrade the user from
        // @Before still reads it.
        old.execSQL("INSERT INTO MSG VALUES (1,'Txt','12','family-1','kept',NULL,NULL,1,1,1,0,'family-1',12,7)");
        // Marking the file as version 5 makes the app's own open run its upgrade, and closing it
        // lets the app open the file itself.
        old.setVersion(5);
        old.close();

        MsgBean classMsg = new MsgBean(MsgBean.Type.ClassAudio, 12, "4", GROUP, true);
        classMsg.setClassInfo("{\"classid\":9}");
        // This first DBOperation call opens the old file and upgrades it before storing a
        // ClassAudio row that has class info.
        DBOperation.use().importSingleMsg(GROUP, classMsg);
        List<MsgBean> stored = DBOperation.use().loadMoreGroupMsg(GROUP, 0, 20);
        // The old row comes first and the new one second, and the new row's class info survives,
        // which needs the column the upgrade adds.
        assertEquals(asList("kept", "4"), contents(stored));
        assertEquals("{\"classid\":9}", stored.get(1).getClassInfo());

        // the upgrade also adds the conversation list's table
        assertEquals(0, AppFacade.getDaoSession().getChatInfoDao().count());
    }
}
