/*
 * Stores and reads chat messages and account records in the local greenDAO database, always
 * through the DaoSession that AppFacade returns at call time. Import methods turn MsgBean objects
 * into Msg rows keyed by the current user, a group or chat key and usually the bound hardware id.
 * Several of them write the generated row id back into the bean. The loadMore methods page
 * backwards through a conversation: they count the matching rows, subtract what the caller already
 * holds and read the next older slice in id order. Conversation lists keep one row per group, and
 * regAllInfoToDB copies the engine's baby, user and hardware state into their tables.
 */
package com.lannezo.robot.app.biz;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lannezo.util.Logger;
import com.lannezo.imlib.MsgBean;
import com.lannezo.robot.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.app.appbean.info.bean.BabyInfo;
import com.lannezo.robot.app.appbean.info.bean.MyInfo;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.business.data.push.ChatInfoMsg;
import com.lannezo.robot.phone.db.dao.DaoSession;
import com.lannezo.robot.phone.db.dao.MsgDao;
import com.lannezo.robot.phone.db.model.Alarm;
import com.lannezo.robot.phone.db.model.Baby;
import com.lannezo.robot.phone.db.model.ChatInfo;
import com.lannezo.robot.phone.db.model.Hardware;
import com.lannezo.robot.phone.db.model.Msg;
import com.lannezo.robot.phone.db.model.User;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * A single shared instance reached through use(). It holds no state of its own, so every call sees
 * whichever user, hardware and baby ids the engine reports at that moment.
 */
public class DBOperation {

    private static DBOperation _inst = new DBOperation();

    private DBOperation() {
    }

    /**
     * The session is looked up on every call instead of being cached, so a session replaced inside
     * AppFacade is picked up by the next operation.
     */
    private DaoSession db() {
        return AppFacade.getDaoSession();
    }

    /**
     * Deletes every row of the current user in the given group in one transaction. It then logs
     * the newest row of that group still stored, which after the delete is expected to be an empty
     * list.
     */
    public void delGroupMsgByID(String mChatWithSomeBody) {
        MsgDao msgDao = db().getMsgDao();
        List<Msg> list = msgDao.queryBuilder().where(MsgDao.Properties.User_id.eq(getUserId()), MsgDao.Properties.Group_id.eq(mChatWithSomeBody)).list();
        msgDao.deleteInTx(list);
        Logger.debug("IM_FUNC", "" + loadMoreGroupMsgDesc(mChatWithSomeBody));
    }

    public void deleteSingleMsg(MsgBean bean) {
        db().getMsgDao().deleteByKey(bean.getId());
    }

    public Alarm getAlarm(long id) {
        return db().getAlarmDao().load(id);
    }

    public static DBOperation use() {
        return _inst;
    }

    /**
     * Because insertOrReplace is used, a bean whose id matches a stored row overwrites that row
     * instead of adding a duplicate.
     */
    public void importAllMsg(String toid, List<MsgBean> list) {
        MsgDao dao = db().getMsgDao();
        long userId = getUserId();
        long hardwareId = getHardwareId();
        for (MsgBean msgBean : list) {
            Msg msg;
            // Messages exchanged with another user are filed under the bean's own chat partner
            // key, not under toid, so each partner keeps a separate conversation even within one
            // import batch.
            if (msgBean.isChatOtherMsgType() || msgBean.isChatOtherCartoonMsgType()) {
                Logger.debug("IM_FUNC", "importAllMsg-->" + msgBean.getChatWithSomeBody());
                msg = new Msg(msgBean, userId, msgBean.getChatWithSomeBody(), hardwareId);
            } else {
                msg = new Msg(msgBean, userId, toid, hardwareId);
            }
            dao.insertOrReplace(msg);
        }

    }


    /**
     * Parses the content as ChatInfoMsg and files the row under the friend's id when
     * isChatWithOther is true, otherwise under the sender's own id. Integer.valueOf throws
     * NumberFormatException if that id is not numeric. This Msg constructor takes no hardware id.
     * The generated row id is copied into the bean before loadChatInfo updates the conversation
     * summary.
     */
    public void importChatOtherMsg(MsgBean msg, boolean isChatWithOther) {
        ChatInfoMsg chatInfoMsg = JsonHelper.fromJsonSafe(msg.getContent(), ChatInfoMsg.class);
        long userId = getUserId();
        Msg msg1 = new Msg(msg, userId, Integer.valueOf(isChatWithOther ? chatInfoMsg.friednID : chatInfoMsg.mineID));

        long id = db().getMsgDao().insertOrReplace(msg1);
        Logger.debug("IM_FUNC", id + "-->" + Integer.valueOf(isChatWithOther ? chatInfoMsg.friednID : chatInfoMsg.mineID));
        msg.setId(id);
        Logger.debug("IM_FUNC", id + "-->:" + db().getMsgDao().load(id));
        loadChatInfo(msg, isChatWithOther);
    }


    /**
     * Builds a new bean from the engine's user id and group id and stores it under TO with the
     * bound hardware id. loadAllUnSendOutMsg reads back rows for that target and hardware id whose
     * HasSendOut flag is false.
     */
    public void importSingleUnSendMsg(String TO, String msg, int type) {
        MsgDao dao = db().getMsgDao();
        long userId = getUserId();
        long hardwareId = getHardwareId();

        MsgBean bean = new MsgBean(AppFacade.getEngine().getUserId(), msg, type, AppFacade.getEngine().getGroupId(), false);
        Msg msg1 = new Msg(bean, userId, TO, hardwareId);
        dao.insertOrReplace(msg1);
    }

    /**
     * Keeps one ChatInfo summary per partner, replaced on each call. A message whose friend and
     * own ids are equal strings writes nothing. For plain chat the summary text is the message
     * text; for a cartoon message the text is parsed again as a book and the book's name is shown
     * instead. Any other message type writes nothing.
     */
    public void loadChatInfo(MsgBean msg, boolean isChatWithOther) {
        ChatInfoMsg chatInfoMsg = JsonHelper.fromJsonSafe(msg.getContent(), ChatInfoMsg.class);
        if (TextUtils.equals(chatInfoMsg.friednID, chatInfoMsg.mineID)) {
            return;
        }
        if (msg.isChatOtherMsgType()) {
            ChatInfo chatInfo = new ChatInfo(Long.valueOf(AppFacade.getEngine().getUserId()), Long.valueOf(isChatWithOther ? chatInfoMsg.friednID : chatInfoMsg.mineID), isChatWithOther ? chatInfoMsg.friendName : chatInfoMsg.name, isChatWithOther ? chatInfoMsg.friendhead : chatInfoMsg.head, isChatWithOther ? chatInfoMsg.friendGroupID : chatInfoMsg.mineGroupID, chatInfoMsg.text, msg.getTime());
            AppFacade.getDaoSession().getChatInfoDao().insertOrReplace(chatInfo);

        } else if (msg.isChatOtherCartoonMsgType()) {
            MyBookResult.Book book = JsonHelper.fromJsonSafe(chatInfoMsg.text, MyBookResult.Book.class);
            ChatInfo chatInfo = new ChatInfo(Long.valueOf(AppFacade.getEngine().getUserId()), Long.valueOf(isChatWithOther ? chatInfoMsg.friednID : chatInfoMsg.mineID), isChatWithOther ? chatInfoMsg.friendName : chatInfoMsg.name, isChatWithOther ? chatInfoMsg.friendhead : chatInfoMsg.head, isChatWithOther ? chatInfoMsg.friendGroupID : chatInfoMsg.mineGroupID, book.name, msg.getTime());
            AppFacade.getDaoSession().getChatInfoDao().insertOrReplace(chatInfo);

        }
    }

    /**
     * Writes the baby, user and hardware rows in turn, each as a separate insertOrReplace keyed by
     * the engine's current ids.
     */
    public void regAllInfoToDB() {

        updateBaby();
        updateUser();
        updateHardWare();
    }

    public long updateAlarm(Alarm alarm) {

        return db().getAlarmDao().insertOrReplace(alarm);
    }

    /**
     * A missing MyInfo still writes a row, with a null relation and an empty head image URL.
     */
    public void updateUser() {
        MyInfo info = AppFacade.getAccountManager().getMineInfo();
        String relation = info == null ? null : info.relation;
        String headImgUrl = info == null ? "" : info.image;
        Integer userId = AppFacade.getEngine().getUserId();
        if (userId == null) {
            return;
        }
        if (userId <= 0) {//userId不大于0时不加入数据库
            return;
        }
        User user = new User(getLongId(userId), AppFacade.getEngine().getUserPhone(), AppFacade.getEngine().getRelation(), headImgUrl, relation, getHardwareId(), getBabyId());
        db().getUserDao().insertOrReplace(user);
    }

    private void updateHardWare() {
        db().getHardwareDao().insertOrReplace(new Hardware(getHardwareId(), getText(AppFacade.getEngine().getHardwareType())));
    }

    /**
     * Without BabyInfo the row is written with an empty name, sex 0, birthday 0 and an empty image
     * URL. It is keyed by getBabyId(), which is -1 when the engine has no baby id.
     */
    private void updateBaby() {
        BabyInfo info = AppFacade.getAccountManager().getBabyInfo();
        String name = info != null ? info.name : "";
        int sex = 0;
        long birthDay = 0;
        String headImgUrl = "";
        if (info != null) {
            sex = info.sex;
            birthDay = info.birthday;
            headImgUrl = info.image;
        }
        db().getBabyDao().insertOrReplace(new Baby(getBabyId(), name, sex, getHardwareId(), getUserId(), birthDay, headImgUrl));
    }

    /**
     * Turns null into an empty string, so the hardware row never stores a null type.
     */
    private String getText(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return text;
    }

    private long getHardwareId() {
        return getLongId(AppFacade.getEngine().getBoundHardwareId());
    }

    private long getUserId() {
        return getLongId(AppFacade.getEngine().getUserId());
    }

    private long getBabyId() {
        return getLongId(AppFacade.getEngine().getBabyId());
    }

    /**
     * Maps a missing engine id to -1, so rows and queries built from an unset id use -1 instead of
     * failing on unboxing a null Integer.
     */
    private long getLongId(Integer integer) {
        if (integer == null) {
            return -1;
        }
        return integer;
    }


    /**
     * Class messages are stored with hardware id -1, so they are not tied to the bound device. The
     * generated id is written back into the bean.
     */
    public void importClassMsg(MsgBean msg, String toid) {
        MsgDao dao = db().getMsgDao();
        long userId = getUserId();
        long hardwareId = -1;
        Msg msg1 = new Msg(msg, userId, toid, hardwareId);
        long id = dao.insertOrReplace(msg1);
        msg.setId(id);
    }

    /**
     * 保存单条消息 到本地
     */
    public void importSingleMsg(String toid, MsgBean msg) {
        MsgDao dao = db().getMsgDao();
        long userId = getUserId();
        long hardwareId = getHardwareId();
        Msg msg1 = new Msg(msg, userId, toid, hardwareId);
        // insertOrReplace returns the row id, which is copied into the bean so that
        // deleteSingleMsg can later remove the row by this key.
        long id = dao.insertOrReplace(msg1);
        msg.setId(id);

    }


    /**
     * Returns null, not an empty list, when nothing is left beyond the first loadedCount rows.
     */
    public List<MsgBean> loadMoreChatTextOtherMsg(int mChatWithSomeBody, int loadedCount, int pageSize) {
        long userId = getUserId();
        Logger.debug("IM_FUNC", userId + "  " + mChatWithSomeBody + "   ");
        Query query = getOtherChatTextMsgQuery(loadedCount, pageSize, userId, mChatWithSomeBody + "");
        return query == null ? null : transMsgToMsgBean(query.list());
    }


    /**
     * Pages only ChatInfoMsg-type rows of a group, matched on the raw group id; loadMoreGroupMsg
     * pages every other type.
     */
    public List<MsgBean> loadMoreChatTextGroupMsg(String id, int loadedCount, int pageSize) {
        Query query = getGroupChatTextMsgQuery(loadedCount, pageSize, getUserId(), id);
        return query == null ? null : transMsgToMsgBean(query.list());
    }

    public List<MsgBean> loadMoreGroupMsg(String id, int loadedCount, int pageSize) {
        Query query = getGroupMsgQuery(loadedCount, pageSize, getUserId(), id);
        return query == null ? null : transMsgToMsgBean(query.list());
    }

    /**
     * Returns at most one bean, the newest row of the group by time, or an empty list. It never
     * returns null, because getGroupMsgQueryDesc always builds a query.
     */
    public List<MsgBean> loadMoreGroupMsgDesc(String id) {
        Query query = getGroupMsgQueryDesc(getUserId(), id);
        return query == null ? null : transMsgToMsgBean(query.list());
    }

    /**
     * Pages the non-ChatInfoMsg rows of a one-to-one conversation and, like the other loadMore
     * methods, returns null when nothing is left beyond loadedCount.
     */
    public List<MsgBean> loadMoreOtherMsg(int mChatWithSomeBody, int loadedCount, int pageSize) {
        long userId = getUserId();
        Logger.debug("IM_FUNC", userId + "  " + mChatWithSomeBody + "   ");
        Query query = getOtherMsgQuery(loadedCount, pageSize, userId, mChatWithSomeBody + "");
        return query == null ? null : transMsgToMsgBean(query.list());
    }

    private Query<Msg> getGroupChatTextMsgQuery(int loadedCount, int pageSize, long userId, String id) {
        QueryBuilder<Msg> queryBuilder = db().getMsgDao().queryBuilder().where(MsgDao.Properties.User_id.eq(userId), MsgDao.Properties.Group_id.eq(id), MsgDao.Properties.Type.eq(MsgBean.Type.ChatInfoMsg));
        long count = queryBuilder.count();
        // Skips the loadedCount rows already loaded. With nothing left the method returns null
        // rather than an empty query, and the loadMore callers pass that null on.
        count = count - loadedCount;
        if (count <= 0) {
            return null;
        }
        int offset;
        int limit;
        // Example: 25 matching rows and loadedCount = 20 leave count 5; with pageSize = 10 the
        // query reads offset 0 and limit 5, ordered by id.
        if (count <= pageSize) {
            offset = 0;
            limit = (int) count;
        } else {
            // When more than one page remains, the slice is taken from the end of the unloaded
            // range. Example: 50 rows, loadedCount 20 and pageSize 10 give count 30, offset 20 and
            // limit 10. That reads rows 21 to 30 in id order, the rows just before the 20 already
            // shown.
            offset = ((int) count) - pageSize;
            limit = pageSize;
        }
        queryBuilder.orderAsc(MsgDao.Properties.Id).limit(limit).offset(offset);

        return queryBuilder.build();

    }

    private Query<Msg> getOtherChatTextMsgQuery(int loadedCount, int pageSize, long userId, String id) {
        // One-to-one conversations are keyed as "<userId>_<partner>". User 7 talking to partner 42
        // therefore reads group id "7_42".
        QueryBuilder<Msg> queryBuilder = db().getMsgDao().queryBuilder().where(MsgDao.Properties.User_id.eq(userId), MsgDao.Properties.Group_id.eq(userId + "_" + id), MsgDao.Properties.Type.eq(MsgBean.Type.ChatInfoMsg));
        long count = queryBuilder.count();
        count = count - loadedCount;
        if (count <= 0) {
            return null;
        }
        int offset;
        int limit;
        if (count <= pageSize) {
            offset = 0;
            limit = (int) count;
        } else {
            offset = ((int) count) - pageSize;
            limit = pageSize;
        }
        queryBuilder.orderAsc(MsgDao.Properties.Id).limit(limit).offset(offset);

        return queryBuilder.build();
    }

    /**
     * Uses the same paging as the chat-text query but excludes ChatInfoMsg rows, so ordinary group
     * messages and chat summaries page separately.
     */
    private Query<Msg> getGroupMsgQuery(int loadedCount, int pageSize, long userId, String id) {
        QueryBuilder<Msg> queryBuilder = db().getMsgDao().queryBuilder().where(MsgDao.Properties.User_id.eq(userId), MsgDao.Properties.Group_id.eq(id), MsgDao.Properties.Type.notEq(MsgBean.Type.ChatInfoMsg));
        long count = queryBuilder.count();
        count = count - loadedCount;
        if (count <= 0) {
            return null;
        }
        int offset;
        int limit;
        if (count <= pageSize) {
            offset = 0;
            limit = (int) count;
        } else {
            offset = ((int) count) - pageSize;
            limit = pageSize;
        }
        queryBuilder.orderAsc(MsgDao.Properties.Id).limit(limit).offset(offset);

        return queryBuilder.build();


    }

    /**
     * Orders by Time instead of Id and keeps only the single newest row.
     */
    private Query<Msg> getGroupMsgQueryDesc(long userId, String id) {
        QueryBuilder<Msg> queryBuilder = db().getMsgDao().queryBuilder().where(MsgDao.Properties.User_id.eq(userId), MsgDao.Properties.Group_id.eq(id));
        queryBuilder.orderDesc(MsgDao.Properties.Time).limit(1);
        return queryBuilder.build();
    }

    private Query<Msg> getOtherMsgQuery(int loadedCount, int pageSize, long userId, String id) {
        QueryBuilder<Msg> queryBuilder = db().getMsgDao().queryBuilder().where(MsgDao.Properties.User_id.eq(userId), MsgDao.Properties.Group_id.eq(userId + "_" + id), MsgDao.Properties.Type.notEq(MsgBean.Type.ChatInfoMsg));
        long count = queryBuilder.count();
        count = count - loadedCount;
        if (count <= 0) {
            return null;
        }
        int offset;
        int limit;
        if (count <= pageSize) {
            offset = 0;
            limit = (int) count;
        } else {
            offset = ((int) count) - pageSize;
            limit = pageSize;
        }
        queryBuilder.orderAsc(MsgDao.Properties.Id).limit(limit).offset(offset);

        return queryBuilder.build();


    }

    /**
     * Reads every row for the given user and group with no ordering, type filter or paging.
     */
    public List<MsgBean> loadAllMsg(int User_id, String group_id) {

        QueryBuilder<Msg> queryBuilder = db().getMsgDao().queryBuilder().where(MsgDao.Properties.User_id.eq(User_id), MsgDao.Properties.Group_id.eq(group_id));
        Query<Msg> query = queryBuilder.build();
        List<Msg> list = query.list();
        return transMsgToMsgBean(list);
    }

    /**
     * Matches on the bound hardware id instead of the user id, so it returns unsent rows for that
     * target from any user stored with that hardware id.
     */
    public List<MsgBean> loadAllUnSendOutMsg(String to) {
        MsgDao dao = db().getMsgDao();
        long hardwareId = getHardwareId();
        QueryBuilder<Msg> queryBuilder = dao.queryBuilder().where(MsgDao.Properties.Hardware_id.eq(hardwareId), MsgDao.Properties.Group_id.eq(to), MsgDao.Properties.HasSendOut.eq(false));
        List<Msg> list = queryBuilder.list();
        return transMsgToMsgBean(list);
    }

    /**
     * Reads the newest rows first by time, then transMsgToClassMsgBean reduces them to one bean
     * per group. The result is a conversation list in which each entry is that group's latest
     * message.
     */
    public List<MsgBean> loadClass(int u) {
        MsgDao dao = db().getMsgDao();
        QueryBuilder builder = dao.queryBuilder().where(MsgDao.Properties.User_id.eq(u));
        builder.orderDesc(MsgDao.Properties.Time);
        List<Msg> msgs = builder.build().list();
        List<MsgBean> msgList = transMsgToClassMsgBean(msgs);
        return msgList;

    }

    /**
     * Runs the same query and reduction as loadClass.
     */
    public List<MsgBean> loadMsgList(int u) {
        MsgDao dao = db().getMsgDao();
        QueryBuilder builder = dao.queryBuilder().where(MsgDao.Properties.User_id.eq(u));
        builder.orderDesc(MsgDao.Properties.Time);
        List<Msg> msgs = builder.build().list();
        List<MsgBean> msgList = transMsgToClassMsgBean(msgs);
        return msgList;
    }


    /**
     * Keeps only the first row seen for each group id and drops every row of the engine's current
     * group. With newest-first input, rows at times 9 and 5 for group A and 7 for group B yield A
     * at 9, then B at 7. groupList.contains scans the list once per row.
     */
    @NonNull
    private List<MsgBean> transMsgToClassMsgBean(List<Msg> msgs) {
        List<MsgBean> msgList = new ArrayList<>();
        List<String> groupList = new ArrayList<>();
        MsgBean bean;
        for (Msg msg : msgs) {
            bean = new MsgBean(msg.getId(), msg.getType(), msg.getFrom(), msg.getTo(), msg.getContent(), msg.getRemote_url(), msg.getLocal_url(), msg.getTime(), msg.getHasRead(), msg.getHasSendOut(), msg.getHasCollected());
            if (bean.isChatOtherCartoonMsgType() || bean.isChatOtherMsgType()) {
                bean.setChatWithSomeBody(msg.getGroup_id());
            }
            bean.setClassInfo(msg.getClass_info());
            bean.setUserInfo(msg.getUser_info());
            bean.groupid = msg.getGroup_id();
            if (groupList.contains(msg.getGroup_id()) || TextUtils.equals(msg.getGroup_id(), AppFacade.getEngine().getGroupId())) {
                Logger.debug("IM_FUNC", " 这个 群组的消息 已经被添加 " + msg.getGroup_id() + "   " + msg.getTime());
            } else {
                msgList.add(bean);
                groupList.add(msg.getGroup_id());
                Logger.debug("IM_FUNC", " 这个 群组的消息 未被添加 " + msg.getGroup_id() + "   " + msg.getTime());

            }
        }
        return msgList;
    }

    /**
     * Converts each row one to one, in input order. Chat-with-other types carry the group id as
     * the chat partner key; all other types carry it as groupid.
     */
    @NonNull
    private List<MsgBean> transMsgToMsgBean(List<Msg> list) {
        List<MsgBean> msgList = new ArrayList<>();
        MsgBean bean;
        for (Msg msg : list) {
            bean = new MsgBean(msg.getId(), msg.getType(), msg.getFrom(), msg.getTo(), msg.getContent(), msg.getRemote_url(), msg.getLocal_url(), msg.getTime(), msg.getHasRead(), msg.getHasSendOut(), msg.getHasCollected());
            bean.setClassInfo(msg.getClass_info());
            bean.setUserInfo(msg.getUser_info());
            if (bean.isChatOtherCartoonMsgType() || bean.isChatOtherMsgType()) {

                bean.setChatWithSomeBody(msg.getGroup_id());
            } else {
                bean.groupid = msg.getGroup_id();
            }
            msgList.add(bean);
            Logger.debug("IM_FUNC", msg.getId() + "  " + msg.getGroup_id() + "   " + msg.getType());
        }
        return msgList;
    }
}
