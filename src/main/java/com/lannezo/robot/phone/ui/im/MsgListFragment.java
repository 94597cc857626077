package com.lannezo.robot.phone.ui.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lannezo.huidu.R;
import com.lannezo.imlib.MsgBean;
import com.lannezo.robot.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.app.appbean.teacher.MyClassResult;
import com.lannezo.robot.app.biz.DBOperation;
import com.lannezo.robot.phone.business.data.immessage.ChatMsg;
import com.lannezo.robot.phone.business.data.push.ChatInfoMsg;
import com.lannezo.robot.phone.business.data.push.PushMsgExtras;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.db.model.ChatInfo;
import com.lannezo.robot.phone.util.DateUtils;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatFragment;
import com.lannezo.robot.phone.ui.mine.second.AppMsgActivity;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 消息 tab. One row per conversation, each with its unread count: the family chat, the chat with
 * the robot, the app's own messages, then the class chats and the one-to-one chats, newest first.
 * Group and one-to-one counts are the ones the application counts as messages arrive
 * (AppPreferences' unread counters keyed by group id or "to_from"); opening a row clears its count.
 */
public class MsgListFragment extends StatFragment {

    /**
     * Counter of the robot's chat messages. The application counts nothing for them, so this list
     * counts each non-empty one that a ReceiveMsgEvent(size) reports.
     */
    private static final String ROBOT_CASE_ID = "robot_chat";

    private static final int KIND_FAMILY = 0;
    private static final int KIND_ROBOT = 1;
    private static final int KIND_APP = 2;
    private static final int KIND_CLASS = 3;
    private static final int KIND_FRIEND = 4;

    @Bind(R.id.tv_titlebar_title)
    TextView tvTitlebarTitle;
    @Bind(R.id.rv_msg_list)
    RecyclerView rvMsgList;

    ConversationAdapter adapter;

    /**
     * Posted when messages arrive or a group changes. groupId names the group (or is null), size is
     * set instead for the robot's chat: -1 when the received chat was empty, 1 otherwise.
     */
    public static class ReceiveMsgEvent {
        public String groupId;
        public int size;

        public ReceiveMsgEvent(String groupId) {
            this.groupId = groupId;
        }

        public ReceiveMsgEvent(int size) {
            this.size = size;
        }

        @Override
        public String toString() {
            return "ReceiveMsgEvent{groupId=" + groupId + ", size=" + size + "}";
        }
    }

    /**
     * One row of the list.
     */
    static class Conversation {
        int kind;
        String title;
        String image;
        int iconRes;
        String text;
        long time;
        String caseId;
        int unread;
        boolean hasNew;
        MyClassResult.Recommond aClass;
        ChatInfo chat;

        Conversation(int kind, String title, int iconRes) {
            this.kind = kind;
            this.title = title;
            this.iconRes = iconRes;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_msg_list, container, false);
        ButterKnife.bind(this, root);
        tvTitlebarTitle.setText("消息");
        rvMsgList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ConversationAdapter(getActivity());
        rvMsgList.setAdapter(adapter);
        AppFacade.getEngine().getBus().register(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from a chat shows the counts it cleared and the messages it added.
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppFacade.getEngine().getBus().unregister(this);
        ButterKnife.unbind(this);
        adapter = null;
    }

    @Subscribe
    public void onReceiveMsg(ReceiveMsgEvent event) {
        if (event != null && event.groupId == null && event.size > 0) {
            AppFacade.getEngine().incrementUnreadMsg(ROBOT_CASE_ID);
        }
        refresh();
    }

    @Subscribe
    public void onPushMsg(PushMsgExtras.PushMsgExtra extra) {
        refresh();
    }

    /**
     * Rebuilds every row from the database and the stored counters.
     */
    public void refresh() {
        if (adapter == null) {
            return;
        }
        adapter.setRows(loadConversations());
    }

    private List<Conversation> loadConversations() {
        List<Conversation> rows = new ArrayList<>();
        Integer userId = AppFacade.getEngine().getUserId();
        String familyGroup = AppFacade.getEngine().getGroupId();
        boolean hasFamily = userId != null && !TextUtils.isEmpty(familyGroup);

        Conversation family = new Conversation(KIND_FAMILY, getString(R.string.title_im), R.drawable.ic_group);
        family.caseId = familyGroup;
        if (hasFamily) {
            family.unread = AppFacade.getEngine().getUnreadMsg(familyGroup);
            // The newest message of the family group other than the robot's chat.
            fillLast(family, newest(DBOperation.use().loadMoreGroupMsg(familyGroup, 0, 1)));
        }
        rows.add(family);

        Conversation robot = new Conversation(KIND_ROBOT, "和" + AppFacade.getEngine().getProductName() + "的聊天", R.drawable.icon_metalk);
        robot.caseId = ROBOT_CASE_ID;
        robot.unread = AppFacade.getEngine().getUnreadMsg(ROBOT_CASE_ID);
        if (hasFamily) {
            fillLast(robot, newest(DBOperation.use().loadMoreChatTextGroupMsg(familyGroup, 0, 1)));
        }
        rows.add(robot);

        Conversation app = new Conversation(KIND_APP, "绘读消息", R.drawable.system_icon);
        app.hasNew = AppFacade.getEngine().hasMsgNotRead();
        app.text = "评论、点赞和系统消息";
        rows.add(app);

        if (userId == null) {
            return rows;
        }
        List<Conversation> chats = new ArrayList<>();
        chats.addAll(loadClassChats(userId));
        chats.addAll(loadFriendChats(userId));
        Collections.sort(chats, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return a.time == b.time ? 0 : (a.time < b.time ? 1 : -1);
            }
        });
        rows.addAll(chats);
        return rows;
    }

    /**
     * The groups other than the family that hold messages and name their class in a message's
     * class info.
     */
    private List<Conversation> loadClassChats(int userId) {
        List<Conversation> list = new ArrayList<>();
        // The newest message of each group, the family group left out.
        for (MsgBean last : DBOperation.use().loadMsgList(userId)) {
            if (last.isChatOtherMsgType() || last.isChatOtherCartoonMsgType() || TextUtils.isEmpty(last.groupid)) {
                continue;
            }
            MyClassResult.Recommond aClass = findClass(userId, last);
            if (aClass == null) {
                continue;
            }
            if (TextUtils.isEmpty(aClass.groupid)) {
                aClass.groupid = last.groupid;
            }
            Conversation row = new Conversation(KIND_CLASS, aClass.name, R.drawable.class_mate_icon);
            row.image = aClass.image;
            row.aClass = aClass;
            row.caseId = last.groupid;
            row.unread = AppFacade.getEngine().getUnreadMsg(last.groupid);
            fillLast(row, last);
            list.add(row);
        }
        return list;
    }

    /**
     * The class info of the newest message, else of any stored message of the same group.
     */
    private MyClassResult.Recommond findClass(int userId, MsgBean last) {
        MyClassResult.Recommond aClass = JsonHelper.fromJsonSafe(last.getClassInfo(), MyClassResult.Recommond.class);
        if (aClass != null) {
            return aClass;
        }
        for (MsgBean msg : DBOperation.use().loadAllMsg(userId, last.groupid)) {
            aClass = JsonHelper.fromJsonSafe(msg.getClassInfo(), MyClassResult.Recommond.class);
            if (aClass != null) {
                return aClass;
            }
        }
        return null;
    }

    /**
     * One-to-one chats, as the chat table keeps them. Their counters are keyed "to_from", that is
     * the user's own id, "_" and the other's id.
     */
    private List<Conversation> loadFriendChats(int userId) {
        List<Conversation> list = new ArrayList<>();
        List<ChatInfo> chatInfos = AppFacade.getDaoSession().getChatInfoDao()._queryUserInfo_ChatInfoList((long) userId);
        for (ChatInfo info : chatInfos) {
            Conversation row = new Conversation(KIND_FRIEND, info.getFriend_name(), R.drawable.anchor_head);
            row.image = info.getFriend_head();
            row.chat = info;
            row.caseId = userId + "_" + info.getFriend_id();
            row.unread = AppFacade.getEngine().getUnreadMsg(row.caseId);
            row.text = info.getFriend_last_msg();
            row.time = info.getFriend_last_time() == null ? 0 : info.getFriend_last_time();
            list.add(row);
        }
        return list;
    }

    private static MsgBean newest(List<MsgBean> msgs) {
        return msgs == null || msgs.isEmpty() ? null : msgs.get(msgs.size() - 1);
    }

    private void fillLast(Conversation row, MsgBean msg) {
        if (msg == null) {
            return;
        }
        row.time = msg.getTime();
        row.text = summaryOf(msg);
    }

    /**
     * The line shown under a row's title for its newest message.
     */
    private String summaryOf(MsgBean msg) {
        if (msg.isAudioType() || msg.isClassAudioType()) {
            return "[语音]";
        }
        if (msg.isCartoonType()) {
            return "[绘本]";
        }
        if (msg.getType() == MsgBean.Type.ClassStory) {
            return "[故事]";
        }
        if (msg.isChatInfoMsgType()) {
            ChatMsg chatMsg = JsonHelper.fromJsonSafe(msg.getContent(), ChatMsg.class);
            if (chatMsg == null || chatMsg.info == null || chatMsg.info.isEmpty()) {
                return "";
            }
            return chatMsg.info.get(chatMsg.info.size() - 1).text;
        }
        if (msg.isChatOtherCartoonMsgType()) {
            ChatInfoMsg infoMsg = JsonHelper.fromJsonSafe(msg.getContent(), ChatInfoMsg.class);
            MyBookResult.Book book = infoMsg == null ? null : JsonHelper.fromJsonSafe(infoMsg.text, MyBookResult.Book.class);
            return book == null ? "[绘本]" : "[绘本]" + book.name;
        }
        if (msg.isTextInfoMsgType() || msg.isChatOtherMsgType() || msg.getType() == MsgBean.Type.ClassWithOther) {
            // Text messages carry a ChatInfoMsg, or else plain text, as the chat shows them.
            ChatInfoMsg infoMsg = JsonHelper.fromJsonSafe(msg.getContent(), ChatInfoMsg.class);
            return infoMsg != null ? infoMsg.text : msg.getContent();
        }
        if (msg.isInvitationType() || msg.isTransferOwnerType()) {
            return msg.getContent();
        }
        return "";
    }

    /**
     * Clears the row's count and opens its chat or list.
     */
    void open(Conversation row) {
        if (getActivity() == null) {
            return;
        }
        if (!TextUtils.isEmpty(row.caseId)) {
            AppFacade.getEngine().clearUnreadMsg(row.caseId);
        }
        switch (row.kind) {
            case KIND_FAMILY:
                IMActivity.start(getActivity());
                break;
            case KIND_ROBOT:
                // Without a ChatMsg extra the robot's chat shows the stored history.
                startActivity(new Intent(getActivity(), ChatDActivity.class));
                break;
            case KIND_APP:
                // As the mine page does: the flag is cleared and the red points hear of it.
                AppFacade.getEngine().setHasMsgNotRead(false);
                AppFacade.getEngine().post(new PushMsgExtras.PushMsgExtra(true));
                startActivity(new Intent(getActivity(), AppMsgActivity.class));
                break;
            case KIND_CLASS:
                IMActivity.startWithClass(getActivity(), row.aClass);
                break;
            case KIND_FRIEND:
                IMActivity.startWithExtras(getActivity(), row.chat.getFriend_name(),
                        Integer.valueOf(String.valueOf(row.chat.getFriend_id())),
                        row.chat.getFriend_group_id(), row.chat.getFriend_head());
                break;
        }
    }

    class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ViewHolder> {
        private final Context context;
        private List<Conversation> rows = new ArrayList<>();

        ConversationAdapter(Context context) {
            this.context = context;
        }

        void setRows(List<Conversation> rows) {
            this.rows = rows;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_msg_conversation, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final Conversation row = rows.get(position);
            holder.name.setText(row.title);
            holder.content.setText(row.text);
            if (row.time > 0) {
                boolean isToday = DateUtils.isToday(new Date(row.time));
                holder.time.setText(DateUtils.formatMillisWith(row.time, isToday ? "HH:mm" : "yyyy.MM.dd"));
            } else {
                holder.time.setText("");
            }
            if (row.unread > 0) {
                holder.unread.setVisibility(View.VISIBLE);
                holder.unread.setText(row.unread > 99 ? "99+" : String.valueOf(row.unread));
            } else {
                holder.unread.setVisibility(View.GONE);
            }
            holder.newDot.setVisibility(row.hasNew ? View.VISIBLE : View.GONE);

            // A recycled row may still be loading another row's picture.
            Glide.clear(holder.head);
            if (TextUtils.isEmpty(row.image)) {
                holder.head.setImageResource(row.iconRes);
            } else {
                AppFacade.getImageLoader(context).load(row.image + "?imageView2/0/w/120").centerCrop()
                        .error(row.iconRes)
                        .bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
                        .into(holder.head);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(row);
                }
            });
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView head;
            ImageView newDot;
            TextView unread;
            TextView name;
            TextView time;
            TextView content;

            ViewHolder(View itemView) {
                super(itemView);
                head = (ImageView) itemView.findViewById(R.id.iv_conversation_head);
                newDot = (ImageView) itemView.findViewById(R.id.iv_conversation_new);
                unread = (TextView) itemView.findViewById(R.id.tv_conversation_unread);
                name = (TextView) itemView.findViewById(R.id.tv_conversation_name);
                time = (TextView) itemView.findViewById(R.id.tv_conversation_time);
                content = (TextView) itemView.findViewById(R.id.tv_conversation_content);
            }
        }
    }
}
