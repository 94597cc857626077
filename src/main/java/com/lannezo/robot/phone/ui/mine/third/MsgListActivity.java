/*
 * Shows one category of messages, chosen by the launching intent's string parameter ("comment",
 * "system" or "like"). On every resume, loadMessages reads the stored push messages for that
 * category as JSON into extras and sorts them newest first. For "comment" it also loads the user's
 * chat records from the database into chatInfos. updateView then sets the title, builds a fresh
 * adapter and switches between the list and the empty text. The adapter reads chatInfos when it is
 * non-null and otherwise the push messages. Clearing all messages or deleting one changes extras
 * in place and writes it back through setJpushMsg under the same category key.
 */
package com.lannezo.robot.phone.ui.mine.third;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.phone.business.data.push.PushMsgExtras;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.DateUtils;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.db.model.ChatInfo;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.cartoonbook.anchor.OtherAnchorActivity;
import com.lannezo.robot.phone.ui.dialog.DialogHelper;
import com.lannezo.robot.phone.ui.im.IMActivity;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class MsgListActivity extends StatActivity {

    /**
     * The four view fields are filled by ButterKnife.bind in onCreate and are null before that
     * call.
     */
    @Bind(R.id.rv_base_item_list)
    RecyclerView recyclerView;

    @Bind(R.id.tv_no_msg)
    TextView tvNoMsg;

    @Bind(R.id.tv_titlebar_title)
    TextView tvtitle;

    @Bind(R.id.iv_titlebar_right_icon)
    ImageView clearAll;

    /**
     * A new adapter is created on every resume by updateView, so a reference kept from an earlier
     * resume points to an adapter that is no longer shown.
     */
    MsgAdapter adapter;
    PushMsgExtras extras;
    /**
     * Set only in the "comment" branch of loadMessages. Once non-null, it takes precedence over
     * extras in getItemCount and in row binding.
     */
    List<ChatInfo> chatInfos;

    /**
     * title and emptyText are filled by the switch in loadMessages. timeFormat is used for
     * timestamps from today; other days show the date only.
     */
    String logTag = "APP_MSG";
    String title = "";
    String emptyText = "";
    String timeFormat = "yyyy.MM.dd HH:mm";

    /**
     * Reads title, extras and chatInfos, so it must run after loadMessages.
     */
    private void updateView(){
        tvtitle.setText(title);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter = new MsgAdapter(this);
        recyclerView.setAdapter(adapter);
        if(null != extras && null != extras.getMsgs() && !extras.getMsgs().isEmpty()){
            recyclerView.setVisibility(View.VISIBLE);
            tvNoMsg.setVisibility(View.GONE);
            clearAll.setVisibility(View.VISIBLE);
        }else{
            recyclerView.setVisibility(View.GONE);
            clearAll.setVisibility(View.GONE);
            tvNoMsg.setVisibility(View.VISIBLE);
            tvNoMsg.setText(emptyText);
        }
        // A non-null chatInfos, even an empty one, overrides the choice above: the list is shown
        // and the empty text hidden. clearAll keeps the visibility set above.
        if(null != chatInfos){
            recyclerView.setVisibility(View.VISIBLE);
            tvNoMsg.setVisibility(View.GONE);
        }
    }

    private void loadMessages(){
        // The category string is the storage key, so each category keeps its own saved message
        // set.
        String sp = AppFacade.getEngine().getJpushMsg(AndroidUtil.getStringParam1(this));
        extras = JsonHelper.fromJsonSafe(sp, PushMsgExtras.class);
        if(null != extras && !extras.getMsgs().isEmpty()){
            // The comparator returns 1 when the second message is newer, which sorts by descending
            // time. For times 100 and 200, the message at 200 comes first.
            Collections.sort(extras.getMsgs(), new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareExtras((PushMsgExtras.PushMsgExtra)o1, (PushMsgExtras.PushMsgExtra)o2);
                }

                // newest message first
                private int compareExtras(PushMsgExtras.PushMsgExtra extra, PushMsgExtras.PushMsgExtra other) {
                    if(other.getTime() > extra.getTime()){
                        return 1;
                    }
                    if(other.getTime() == extra.getTime()){
                        return 0;
                    }
                    return -1;
                }

            });
        }
        Logger.debug("msgList", ""+extras);
        String param = AndroidUtil.getStringParam1(this);
        // Any other category leaves title and emptyText at their earlier values, which start as
        // empty strings.
        switch(param){
            case "comment":
                title = "会话列表";
                emptyText = "暂时没有评论回复";
                // Chat records are queried by the current user's id, widened to long.
                chatInfos = AppFacade.getDaoSession().getChatInfoDao().
                            _queryUserInfo_ChatInfoList((long)AppFacade.getEngine().getUserId());
                for(ChatInfo info : chatInfos){
                    Logger.debug(logTag, info.getFriend_last_msg()+info.getFriend_id());
                }
                break;
            case "system":
                title = "系统消息";
                emptyText = "暂时没有系统消息";
                break;
            case "like":
                title = "点赞";
                emptyText = "暂时没有点赞消息";
                break;
        }
        tvNoMsg.setText(emptyText);
    }

    @OnClick(R.id.iv_titlebar_back)
    public void back(){
        finish();
    }

    /**
     * Does nothing unless push messages exist. The clearing work sits in onCancel; onConfirm is
     * empty.
     */
    @OnClick(R.id.iv_titlebar_right_icon)
    public void clearAll(){
        if(null != extras && null != extras.getMsgs() && !extras.getMsgs().isEmpty()) {
            FragmentFactory.getRegistry().showTwoButtonDialog(this, "提示", "取消", "清空", "是否清空所有消息", new DialogHelper.ConfirmListener() {
                @Override
                public void onConfirm(boolean isSubmitEmpty) {

                }

                @Override
                public void onCancel(boolean isSubmitEmpty) {
                    extras.getMsgs().clear();
                    clearAll.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    tvNoMsg.setVisibility(View.VISIBLE);
                    // Saves the emptied list under this screen's category so the next loadMessages
                    // finds no messages.
                    AppFacade.getEngine().setJpushMsg(extras, AndroidUtil.getStringParam1(MsgListActivity.this));
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_msg);
        // Binding must happen here, before onResume touches any view field.
        ButterKnife.bind(this);
    }

    /**
     * Reloading on every resume picks up read flags and deletions saved by other screens. The
     * order matters: loadMessages fills the data, updateView creates the adapter, and only then
     * can adapter be notified.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadMessages();
        updateView();
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps no list of its own; every call reads the activity's chatInfos and extras directly, so
     * changes to them show up after a notify.
     */
    class MsgAdapter extends RecyclerView.Adapter {
        private final Context context;

        public MsgAdapter(Context context) {
            this.context = context;
        }

        public MsgViewHolder createHolder(ViewGroup viewGroup, int i) {
            // Inflated with a null parent, so the item layout's own root layout parameters are not
            // applied against the RecyclerView.
            View itemView = View.inflate(this.context, R.layout.item_msg, null);
            return new MsgViewHolder(itemView);
        }

        public void bindHolder(MsgAdapter.MsgViewHolder msgViewHolder, int i) {
            msgViewHolder.bind(i);
        }

        @Override
        public int getItemCount() {
            // Chat records win. With three chat records the count is 3, whatever extras holds.
            if(null != chatInfos) return chatInfos.size();
            if(null != extras && null != extras.getMsgs() && !extras.getMsgs().isEmpty()) return extras.getMsgs().size();
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindHolder((MsgAdapter.MsgViewHolder) viewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        public class MsgViewHolder extends RecyclerView.ViewHolder {
            ImageView headImage;
            ImageView readIcon;
            RelativeLayout itemLayout;
            TextView nameText;
            TextView timeText;
            TextView contentText;

            public MsgViewHolder(View itemView) {
                super(itemView);
                headImage = (ImageView) itemView.findViewById(R.id.image_msg_head);
                readIcon = (ImageView) itemView.findViewById(R.id.icon_msg_read);
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_msg);
                nameText =(TextView)itemView.findViewById(R.id.tv_msg_name);
                timeText = (TextView) itemView.findViewById(R.id.tv_msg_time);
                contentText = (TextView) itemView.findViewById(R.id.tv_msg_content);
            }

            /**
             * The long-press listener is replaced on every bind, so it always captures the
             * position this holder was last bound to.
             */
            public void bind(final int position) {
                itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // In the comment category a long press is consumed with no dialog, so chat
                        // rows cannot be deleted here.
                        if(TextUtils.equals(AndroidUtil.getStringParam1(MsgListActivity.this), "comment")) return true;
                        FragmentFactory.getRegistry().showTwoButtonDialog(MsgListActivity.this, "提示", "取消", "删除", "是否删除这条消息", new DialogHelper.ConfirmListener() {
                            @Override
                            public void onConfirm(boolean isSubmitEmpty) {

                            }

                            @Override
                            public void onCancel(boolean isSubmitEmpty) {
                                if(null != extras && null != extras.getMsgs() && !extras.getMsgs().isEmpty()){
                                    // Removes by the position captured at bind time, refreshes the
                                    // whole list, switches to the empty view when the last message
                                    // goes, and then saves the shortened list.
                                    extras.getMsgs().remove(position);
                                    if(null != adapter){
                                        adapter.notifyDataSetChanged();
                                    }
                                    if(extras.getMsgs().isEmpty()){
                                        recyclerView.setVisibility(View.GONE);
                                        tvNoMsg.setVisibility(View.VISIBLE);
                                        clearAll.setVisibility(View.GONE);
                                    }
                                    AppFacade.getEngine().setJpushMsg(extras, AndroidUtil.getStringParam1(MsgListActivity.this));
                                }
                            }
                        });
                        return true;
                    }
                });

                // Chat rows take priority; push messages are bound only when there are no chat
                // records.
                if(null != chatInfos && !chatInfos.isEmpty()){
                    bindChatInfo(position);
                    return;
                }
                if(null != extras && null != extras.getMsgs() && !extras.getMsgs().isEmpty()) {
                    bindPushMsg(position);
                }
            }

            public void bindChatInfo(int position){
                recyclerView.setVisibility(View.VISIBLE);
                tvNoMsg.setVisibility(View.GONE);

                final ChatInfo chatInfo = chatInfos.get(position);
                // Clears any icon left by a recycled holder that last showed a status "1" system
                // message.
                nameText.setCompoundDrawables(null, null, null, null);
                nameText.setText(chatInfo.getFriend_name());

                // The avatar is cropped to a circle, with anchor_head shown if loading fails.
                AppFacade.getImageLoader(context).load(chatInfo.getFriend_head()
                        + "?imageView2/0/w/120").centerCrop().error(R.drawable.anchor_head)
                        .transform(new CropCircleTransformation(Glide.get(context).getBitmapPool())).into(headImage);

                boolean isToday = DateUtils.isToday(new Date(chatInfo.getFriend_last_time()));
                // The time of day is shown only for today's messages; older ones show the date
                // alone.
                String format = isToday ? timeFormat : "yyyy.MM.dd";
                timeText.setText(DateUtils.formatMillisWith(chatInfo.getFriend_last_time(), format));
                contentText.setText(chatInfos.get(position).getFriend_last_msg());

                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens a chat with this friend. The id goes through String to Integer, so
                        // it must fit in an int.
                        IMActivity.startWithExtras(MsgListActivity.this, chatInfo.getFriend_name(),
                                Integer.valueOf(String.valueOf(chatInfo.getFriend_id())),
                                chatInfo.getFriend_group_id(), chatInfo.getFriend_head());
                    }
                });
            }

            public void bindPushMsg(final int position){
                final PushMsgExtras.PushMsgExtra extra = (PushMsgExtras.PushMsgExtra) extras.getMsgs().get(position);
                // The position is stored as a tag because the click handlers below look up the
                // message through the view's tag, not through the captured variable.
                itemLayout.setTag(Integer.valueOf(position));
                // Without an author, the content moves into the name slot and the content line is
                // hidden, so the text does not appear twice.
                nameText.setText(TextUtils.isEmpty(extra.getAuthor())? extra.getContent(): extra.getAuthor());
                contentText.setVisibility(TextUtils.isEmpty(extra.getAuthor())? View.GONE: View.VISIBLE);
                contentText.setText(extra.getContent());
                contentText.setLines(2);
                readIcon.setVisibility(extra.isRead()? View.GONE: View.VISIBLE);
                // A time of zero or less shows the current time with the full format.
                if(extra.getTime() > 0) {
                    boolean isToday = DateUtils.isToday(new Date(extra.getTime()));
                    String format = isToday ? timeFormat : "yyyy.MM.dd";
                    timeText.setText(DateUtils.formatMillisWith(extra.getTime(), format));
                } else {
                    timeText.setText(DateUtils.formatMillisWith(System.currentTimeMillis(), timeFormat));
                }

                String headUrl = extra.getUrl();
                nameText.setCompoundDrawables(null, null, null, null);
                // Non-system messages open the related anchor page when clicked. The click marks
                // the message read and saves the list under the message's own type, so an entry
                // missing either id only shows a toast.
                if(!TextUtils.equals(extra.getType(), "system")){
                    itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Object obj = v.getTag();
                            if(obj instanceof Integer){
                                PushMsgExtras.PushMsgExtra extra = (PushMsgExtras.PushMsgExtra) extras.getMsgs().get(((Integer) obj).intValue());
                                extra.setRead(true);
                                AppFacade.getEngine().setJpushMsg(extras, extra.getType());
                                if(TextUtils.isEmpty(extra.getAuthorid()) || TextUtils.isEmpty(extra.getBookid())){
                                    ToastUtil.show("这个消息时间久远,找不到确切消息了...");
                                }else{
                                    OtherAnchorActivity.startWithIds(MsgListActivity.this, extra.getBookid(), extra.getAuthorid());
                                }
                            }
                        }
                    });
                    AppFacade.getImageLoader(context).load(headUrl
                            + "?imageView2/0/w/120").centerCrop().error(R.drawable.anchor_head)
                            .transform(new CropCircleTransformation(Glide.get(context).getBitmapPool())).into(headImage);
                } else {
                    if(TextUtils.equals(extra.status, "1")){
                        // The title uses day from index 5 onward, so day must be at least five
                        // characters long.
                        nameText.setText(extra.name + " 的阅读日记 " + extra.day.substring(5));
                        Drawable drawable = getResources().getDrawable(R.drawable.new_year_icon);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        nameText.setCompoundDrawables(null, null, drawable, null);
                        nameText.setCompoundDrawablePadding(5);
                        contentText.setVisibility(View.VISIBLE);

                        itemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Object obj = v.getTag();
                                if (obj instanceof Integer) {
                                    // Clicking marks the message read, saves it, and opens
                                    // ShareShowActivity with the message.
                                    PushMsgExtras.PushMsgExtra extra = (PushMsgExtras.PushMsgExtra) extras.getMsgs().get(((Integer) obj).intValue());
                                    if(null != extra){
                                        extra.setRead(true);
                                        AppFacade.getEngine().setJpushMsg(extras, extra.getType());
                                        ShareShowActivity.start(MsgListActivity.this, extra);
                                        return;
                                    }
                                    ToastUtil.show("这个消息时间久远,找不到确切消息了...");
                                }
                            }
                        });
                        AppFacade.getImageLoader(context).load(R.drawable.system_icon).centerCrop()
                                .error(R.drawable.anchor_head).transform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
                                .into(headImage);
                    } else if(TextUtils.equals(extra.status, "2")) {
                        // Raises the two-line limit from setLines so the reminder text can grow.
                        // The row has no click action, and the unread icon is hidden.
                        nameText.setText(String.format("%s提醒宝宝读书啦！", AppFacade.getEngine().getRelation()));
                        contentText.setVisibility(View.VISIBLE);
                        contentText.setMaxLines(100);

                        AppFacade.getImageLoader(context).load(R.drawable.system_icon).centerCrop()
                                .error(R.drawable.anchor_head).transform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
                                .into(headImage);
                        readIcon.setVisibility(View.GONE);
                        // Clearing the listener matters because a recycled holder may still carry
                        // the listener from a previous row.
                        itemLayout.setOnClickListener(null);
                    } else{
                        AppFacade.getImageLoader(context).load(R.drawable.system_icon).centerCrop()
                                .error(R.drawable.anchor_head).transform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
                                .into(headImage);
                        nameText.setText(extra.name);
                        contentText.setVisibility(View.VISIBLE);
                        contentText.setMaxLines(100);
                        readIcon.setVisibility(View.GONE);
                        itemLayout.setOnClickListener(null);
                    }
                }

            }

        }
    }
}
