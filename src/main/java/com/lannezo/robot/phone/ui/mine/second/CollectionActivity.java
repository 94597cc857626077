/*
 * Shows the account's collected messages in a paged list, plays collected voice clips, and removes
 * an entry after a long press and a confirm. onCreate binds the views, builds the dialogs and
 * list, sets up the player and state, then requests the first page. Each page result comes back
 * through taskOk or taskFail, is appended to the shared messages list and advances loadedCount,
 * the offset of the next request. The view holder picks one of three row variants by message type
 * and resolves the sender's head and name from the relation group. Playback state lives in
 * playingUrl, replayFlag and playingView, and the player's start and completion callbacks drive
 * the voice icon animation.
 */
package com.lannezo.robot.phone.ui.mine.second;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.api.ApiAction;
import com.lannezo.robot.app.appbean.account.RelationBean;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.util.recyleview.EndlessScrollListener;
import com.lannezo.robot.app.appbean.info.bean.BabyInfo;
import com.lannezo.robot.app.appbean.msg.CollectionMsgBean;
import com.lannezo.robot.app.appbean.msg.RegCollectResult;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.business.data.immessage.ChatMsg;
import com.lannezo.robot.phone.ui.cartoonbook.booklist.decor.DividerItemDecoration;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.im.ChatDActivity;
import com.lannezo.robot.phone.ui.im.ImLogger;
import com.lannezo.robot.phone.ui.im.view.AnimImageView;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.lannezo.robot.phone.ui.mine.view.DialogUtils;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.MediaPlayerManager;
import com.lannezo.robot.phone.util.ToastUtil;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The activity is the listener for page requests and for the player's start and completion events,
 * so those callbacks all run on this activity's methods.
 */
public class CollectionActivity extends StatActivity implements AppFacade.SimpleTaskListener, MediaPlayerManager.CompletionListener, MediaPlayerManager.StartListener {


    @Bind(R.id.tv_titlebar_title)
    TextView tvTitleName;

    @Bind(R.id.rv_msg_container)
    RecyclerView rvMsgContainer;


    /**
     * Voice icon of the clip last started; onStart animates it, and stopVoice, setPlayingView or
     * onStop stop it, with onStop also dropping the reference.
     */
    private AnimImageView playingView;
    /**
     * Set true when a new clip starts, cleared on completion, and flipped by each tap in
     * togglePlay to choose between replaying and stopping the current clip.
     */
    private boolean replayFlag;
    private MediaPlayerManager player;
    /**
     * Relation group fetched lazily by findRelation; while it stays null every lookup returns
     * null.
     */
    private List<RelationBean> relations;
    private BabyInfo babyInfo;
    /**
     * URL last passed to the player; togglePlay compares the tapped clip's URL with it to tell a
     * new clip from the current one, and it is not cleared on stop or completion.
     */
    private String playingUrl;

    private Dialog editDialog;
    private EditText editText;
    private View sureButton;
    private Dialog deleteDialog;
    private List<CollectionMsgBean> messages;
    private MessageAdapter adapter;
    /**
     * Count of messages held, used as the offset of the next page request; it is reset to
     * messages.size() after each page and each delete.
     */
    private int loadedCount;
    /**
     * Message picked by the last long press; the delete dialog's confirm handler deletes and
     * removes this entry.
     */
    private CollectionMsgBean selectedMsg;
    /**
     * Fallback head image for entries by the baby, chosen in initHeadRes.
     */
    private int defaultHeadRes;

    //日志标记
    private boolean logEnabled = true;
    private String logTag = "Collection";

    /**
     * loadMessages must follow initData, because the page handler appends to the messages list and
     * reads loadedCount that initData sets up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        ButterKnife.bind(this);
        initViews();
        initData();
        loadMessages();
    }

    //初始化数据
    private void initData() {
        // The activity registers for both events, so player.play leads to onStart and the end of a
        // clip leads to onCompletion2.
        player = MediaPlayerManager.init(this);
        player.setCompletionListener(this);
        player.setStartListener(this);
        messages = new ArrayList<>();
        loadedCount = 0;
        // Read once; initHeadRes and every baby-authored row read its fields, so it must be set
        // before any row binds.
        babyInfo = AppFacade.getAccountManager().getBabyInfo();
        initHeadRes();
    }

    //初始化对话框
    private void initDialogs() {
        editDialog = DialogUtils.createEditDialog(this);
        editText = (EditText) editDialog.findViewById(R.id.et_text);
        sureButton = editDialog.findViewById(R.id.btn_dialog_sure);

        //长按删除消息收藏的对话框
        deleteDialog = DialogUtils.createDeleteCollectionDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming sends selectedMsg for deletion; both outcomes hide the progress bar
                // and dismiss the dialog.
                FragmentFactory.getRegistry().showProgressBarSafe(CollectionActivity.this);
                AppFacade.getContentManager().delMsgCollection(new AppFacade.SimpleTaskListener() {
                    @Override
                    public void taskOk(String action, Object data) {
                        handleDeleteResult(action, (Response) data);
                    }

                    @Override
                    public void taskFail(String action, int errorCode, Object data) {
                        FragmentFactory.getRegistry().hideAlertDialogSafe();
                        ToastUtil.showError("网络错误");
                        deleteDialog.dismiss();
                    }

                    public void handleDeleteResult(String action, Response<?> data) {
                        FragmentFactory.getRegistry().hideAlertDialogSafe();
                        // On success the entry is dropped locally and loadedCount lowered to
                        // match, so the next page offset still equals the number of entries shown.
                        if (data.isSuccess()) {
                            messages.remove(selectedMsg);
                            loadedCount = messages.size();
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showError(data.desc);
                        }
                        deleteDialog.dismiss();
                    }
                }, selectedMsg);
            }
        });


    }

    //刷新列表
    private void refreshList() {
        adapter.notifyDataSetChanged();
    }

    //初始化视图
    private void initViews() {
        initDialogs();
        //标题
        tvTitleName.setText("收藏的消息");

        //监听滑动
        LinearLayoutManager lm = new LinearLayoutManager(this);
        rvMsgContainer.setLayoutManager(lm);
        rvMsgContainer.addItemDecoration(new DividerItemDecoration(this, lm.getOrientation()));
        // Each onLoadNextPage call requests another page at the current loadedCount.
        rvMsgContainer.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadNextPage(View view) {
                //加载更多
                loadMessages();
            }
        });

        //配置适配器
        adapter = new MessageAdapter(this);
        rvMsgContainer.setAdapter(adapter);
    }

    /**
     * One page of 20 entries from offset loadedCount, with this activity as listener; after two
     * full pages loadedCount is 40, so the third request starts at 40.
     */
    private void loadMessages() {
        FragmentFactory.getRegistry().showProgressBarSafe(this);
        //每页20条
        AppFacade.getContentManager().getMsgCollection(loadedCount, 20, this);
    }

    /**
     * Stopping the player alone would leave an icon animating, so the animation is stopped too and
     * the reference dropped; playingUrl keeps the last URL.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopPlaying();
        stopVoice();
        playingView = null;
    }

    private void stopPlaying() {
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Only failures of the collection page request are handled; other actions are ignored here.
     */
    @Override
    public void taskFail(String action, int errorCode, Object data) {
        if (TextUtils.equals(action, ApiAction.GetMsgCollect.getUrl())) {
            FragmentFactory.getRegistry().hideAlertDialogSafe();
            logError(action + "获取收藏信息失败，网络出错：" + errorCode);
            ToastUtil.showError("获取收藏信息失败，网络出错：" + errorCode);
        }
    }

    /**
     * Every success is cast to Response, so the task layer must deliver a Response for each action
     * routed to this listener.
     */
    @Override
    public void taskOk(String action, Object data) {
        handleResult(action, (Response<?>) data);
    }

    /**
     * Raw adapter over the activity's messages list; it creates only MessageViewHolder, which is
     * what makes the cast in onBindViewHolder hold.
     */
    class MessageAdapter extends RecyclerView.Adapter  {
        private final Context context;

        public MessageAdapter(Context context) {
            this.context = context;
        }

        public MessageViewHolder createHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the inflater does not apply the row root's layout
            // parameters from the XML.
            View root = View.inflate(context, R.layout.item_msg_new_collection, null);
            return new MessageViewHolder(root);
        }

        public void bindHolder(MessageViewHolder holder, int position) {
            holder.bindItem(position);
        }

        @Override
        public int getItemCount() {
            // Reads the activity's list directly, so each change to messages must be followed by a
            // notify call, as refreshList and the delete handler do.
            return messages.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((MessageViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * One row layout holds all three variants; each bind method sets the visibility of
         * headLayout, voiceLayout, contentView and chatLayout so a recycled row shows only the
         * parts for its current type.
         */
        public class MessageViewHolder extends RecyclerView.ViewHolder {
            private final ImageView headIcon;
            private final TextView nickName;
            private final TextView contentView;
            private final TextView speakView;
            private final TextView lengthView;
            private final TextView timeView;
            private final AnimImageView voiceIcon;
            private final TextView timeLabel;
            /**
             * Shared by formatTime and formatRelative: the timestamp is formatted to text with it
             * and then parsed back, so both must use the same pattern.
             */
            private String timeFormat = "yyyy.MM.dd  HH:mm:ss";
            private final RelativeLayout chatLayout;
            private LinearLayout voiceLayout;
            private LinearLayout headLayout;

            public MessageViewHolder(View itemView) {
                super(itemView);
                headIcon = (ImageView) itemView.findViewById(R.id.iv_head_icon);
                voiceLayout = (LinearLayout) itemView.findViewById(R.id.voice_layout);
                headLayout = (LinearLayout) itemView.findViewById(R.id.head_layout);
                voiceIcon = (AnimImageView) itemView.findViewById(R.id.voicer);
                timeView = (TextView) itemView.findViewById(R.id.tv_msg_time);
                nickName = (TextView) itemView.findViewById(R.id.tv_nick_name);
                lengthView = (TextView) itemView.findViewById(R.id.tv_msg_length);
                contentView = (TextView) itemView.findViewById(R.id.tv_content);
                timeLabel = (TextView) itemView.findViewById(R.id.tv_time);

                speakView = (TextView) itemView.findViewById(R.id.speak);
                // Set once per holder from the engine's product name, since it does not depend on
                // the bound message.
                speakView.setText(String.format("宝宝和%s的一段对话", AppFacade.getEngine().getProductName()));

                chatLayout = (RelativeLayout) itemView.findViewById(R.id.chat_ai_layout);

            }

            /**
             * The placeholder shows while loading, the error image depends on the sender, and the
             * result is cropped to a circle.
             */
            private void loadHead(String url, String relation, boolean isSelf) {
                // The baby's own entries fall back to defaultHeadRes; others to an image chosen by
                // relation name.
                int headRes = isSelf ? defaultHeadRes : getHeadRes(relation);
                AppFacade
                        .getImageLoader(CollectionActivity.this)
                        .load(url + "?imageView2/0/w/120")
                        .crossFade()
                        .placeholder(R.drawable.img_loading)
                        .error(headRes).centerCrop()
                        .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(CollectionActivity.this).getBitmapPool())})
                        .into(headIcon);
            }

            /**
             * Text entries show head, nickname and the description as body. A creator with no
             * matching relation is shown as the baby, since findRelation returns null both for no
             * match and for no group.
             */
            private void bindTextItem(final int position, CollectionMsgBean msg, View.OnLongClickListener listener) {
                headLayout.setVisibility(View.VISIBLE);
                voiceLayout.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                chatLayout.setVisibility(View.GONE);
                RelationBean relation = findRelation(msg.creator);
                if (relation == null) {
                    loadHead(babyInfo.image, "", true);
                    nickName.setText(babyInfo.name);
                } else {
                    loadHead(relation.image, relation.relation, false);
                    nickName.setText(relation.relation);
                }
                contentView.setText(msg.description);
                final String timeStr = formatTime(msg.time);
                timeView.setText(formatRelative(timeStr, timeFormat));
            }

            /**
             * Chat entries carry a serialized ChatMsg in description; it is parsed once at bind
             * time and passed to ChatDActivity on tap.
             */
            private void bindChatItem(final int position, final CollectionMsgBean msg, View.OnLongClickListener longClickListener) {
                headLayout.setVisibility(View.GONE);
                voiceLayout.setVisibility(View.GONE);
                chatLayout.setVisibility(View.VISIBLE);
                // chatLayout is clickable and so takes the touch itself; the long press listener
                // is set on it too so deleting still works from that area.
                chatLayout.setOnLongClickListener(longClickListener);
                contentView.setVisibility(View.GONE);

                final String s = msg.description;
                final String timeStr = formatTime(msg.time);
                timeLabel.setText(formatRelative(timeStr, timeFormat));
                final ChatMsg chatMsg = JsonHelper.fromJsonSafe(s, ChatMsg.class);
                chatLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MessageAdapter.this.context, ChatDActivity.class);
                        AndroidUtil.putSerializableParam1(intent, chatMsg);
                        MessageAdapter.this.context.startActivity(intent);
                    }
                });

            }

            /**
             * Formats epoch milliseconds with timeFormat in the default time zone; 0 in a UTC+8
             * zone gives 1970.01.01  08:00:00.
             */
            public String formatTime(long time) {
                logInfo("格式化时间成 " + timeFormat+"格式");
                SimpleDateFormat format = new SimpleDateFormat(timeFormat, Locale.CHINA);
                Date date = new Date(time);
                String formatStr = format.format(date);
                logInfo(""+formatStr);
                return formatStr;
            }

            /**
             * Parses the text back with the pattern and describes it against now, from just now
             * through minutes, hours, clock time, yesterday and day counts to full dates. Null
             * input, or any parse error, which is printed, yields an empty string.
             */
            public String formatRelative(String formatTime, String formatPattern) {
                String relativeTime = "";
                if (formatTime != null) {
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat(formatPattern, Locale.US);
                        Date date = sdf.parse(formatTime);
                        Date now = new Date();

                        // 取时间
                        SimpleDateFormat sdf_year = new SimpleDateFormat("yyyy", Locale.US);
                        SimpleDateFormat sdf_day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        // today is the start of the current day and yearDate the start of January
                        // 1, both got by formatting now and parsing it back, which drops the finer
                        // fields.
                        Date today = sdf_day.parse(sdf_day.format(now));
                        Date yearDate = sdf_year.parse(sdf_year.format(now));

                        // 今年
                        Date target = new Date(yearDate.getTime());
                        // 昨天
                        Date yestoday = new Date(today.getTime() - 24 * 3600 * 1000);
                        if (date != null) {
                            long time = now.getTime() - date.getTime();
                            SimpleDateFormat sdf_return;

                            // Entries from earlier years always get the full yyyy年MM月dd日 date.
                            if (date.before(target)) {
                                // 超过今年
                                sdf_return = new SimpleDateFormat("yyyy年MM月dd日", Locale.US);
                            } else {
                                // A time ahead of now gives a negative difference and also takes
                                // this first branch.
                                if (time < 60 * 1000) {
                                    // 一分钟以内
                                    return "刚刚";
                                } else if (time < 60 * 60 * 1000) {
                                    // 一小时以内
                                    time = (long) Math.ceil(time / (60 * 1000));
                                    // Whole minutes elapsed: 150000 ms gives 2分钟前.
                                    return time + "分钟前";
                                } else if (time < 24 * 60 * 60 * 1000 && date.after(today)) {
                                    // 今天，24小时以内
                                    time = (long) Math.ceil(time / (60 * 60 * 1000));
                                    // One or two whole hours show as hours ago; three or more
                                    // earlier today show the clock time, so 16:30 gives PM04:30
                                    // with the US marker and 0–11 hour.
                                    if (time < 3) {
                                        return time + "小时前";
                                    } else {
                                        sdf_return = new SimpleDateFormat("aKK:mm", Locale.US);
                                    }
                                } else if (date.after(yestoday) && date.before(today)) {
                                    // 昨天
                                    return "昨天";
                                } else {
                                    // Whole days elapsed pick the label: 1 gives 前天, 2 to 4 give
                                    // N天前, and 5 or more the yyyy/MM/dd date, so 3.5 days gives
                                    // 3天前.
                                    time = (long) (time / (24 * 60 * 60 * 1000));
                                    switch ((int) time) {
                                        case 0:
                                            return "昨天";
                                        case 1:
                                            return "前天";
                                        case 2:
                                        case 3:
                                        case 4:
                                            return time + "天前";
                                        default:
                                            sdf_return = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                                            break;
                                    }
                                }
                            }
                            // Only branches that chose a pattern reach here; the rest returned a
                            // label already.
                            return sdf_return.format(date);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return relativeTime;
            }

            /**
             * The long press listener captures this row's message, so it is rebuilt on each bind;
             * it records the message as selectedMsg, opens the delete dialog and stops playback.
             */
            public void bindItem(final int position) {
                logInfo("填充RecyclerView的数据："+position);
                final CollectionMsgBean msg = messages.get(position);
                View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        selectedMsg = msg;
                        deleteDialog.show();
                        stopPlaying();
                        return true;
                    }
                };
                itemView.setOnLongClickListener(longClickListener);
                // 0 is voice, 1 chat, 2 text; any other type leaves the row's views as the
                // previous bind left them.
                switch (msg.type) {
                    case 0:
                        bindVoiceItem(position, msg, longClickListener);
                        break;
                    case 1:
                        bindChatItem(position, msg, longClickListener);
                        break;
                    case 2:
                        bindTextItem(position, msg, longClickListener);
                        break;
                    default:
                        break;
                }
            }

            /**
             * Voice entries show head and nickname like text entries, plus a clip length and a tap
             * target that plays the clip.
             */
            public void bindVoiceItem(final int position, final CollectionMsgBean msg,
                                      View.OnLongClickListener listener) {
                headLayout.setVisibility(View.VISIBLE);
                voiceLayout.setVisibility(View.VISIBLE);
                // voiceLayout is clickable, so it gets the long press listener too, as chatLayout
                // does.
                voiceLayout.setOnLongClickListener(listener);
                chatLayout.setVisibility(View.GONE);
                contentView.setVisibility(View.GONE);
                RelationBean relation = findRelation(msg.creator);
                if (relation == null) {
                    loadHead(babyInfo.image, "", true);
                    nickName.setText(babyInfo.name);
                } else {
                    loadHead(relation.image, relation.relation, false);
                    nickName.setText(relation.relation);
                }

                final String timeStr = formatTime(msg.time);
                timeView.setText(formatRelative(timeStr, timeFormat));
                try {
                    Integer length = null;
                    length = Integer.valueOf(msg.description);
                    // description holds milliseconds, rounded to whole seconds: 2600 gives 3" and
                    // 2400 gives 2"; text that is not a number is shown as is.
                    lengthView.setText((length + 500) / 1000 + "\"");
                } catch (NumberFormatException nfe) {
                    logError(nfe.getMessage());
                    lengthView.setText(msg.description);
                }
                voiceLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position captured at bind time is what togglePlay reads from
                        // messages.
                        togglePlay(position, voiceIcon);
                    }
                });
            }
        }
    }


    /**
     * 停止语音动画
     */
    private void stopVoice() {
        if (playingView != null) {
            playingView.stopAnimation();
        }
    }

    /**
     * 切换指定RecyclerView位置的音频的播放状态
     *
     * @param position 位置
     */
    private void togglePlay(int position, AnimImageView view) {
        CollectionMsgBean msg = messages.get(position);
        // The flag flips first on each tap. A new URL stops the old clip, plays the new one and
        // sets the flag true; on the same URL the next tap flips it false and stops, and the one
        // after flips it true and plays. After onCompletion2 clears it, one tap replays.
        replayFlag = replayFlag ^ true;
        if (!(TextUtils.equals(playingUrl, msg.url))) {
            //未播放
            player.stop();
            playMessage(msg, view);
            replayFlag = true;
        } else if (replayFlag) {
            //继续播放
            playMessage(msg, view);
        } else {
            //停止播放
            player.stop();
            stopVoice();
        }
    }

    /**
     * 播放指定的消息体
     */
    private void playMessage(CollectionMsgBean msg, AnimImageView view) {
        // Only paths under /storage/ are checked as local files; a missing file shows a toast and
        // stops the animation, leaving playingUrl as it was. Other URLs go straight to the player.
        if (!TextUtils.isEmpty(msg.url) && msg.url.startsWith("/storage/")) {
            File file = new File(msg.url);
            if (!file.exists()) {
                ToastUtil.show("很抱歉,本地文件不存在,无法播放");
                stopVoice();
                return;
            }
        }
        Logger.debug("CollectionActivity", msg.url);
        player.play(msg.url);
        // Recorded so the next tap on this clip matches as the current one in togglePlay.
        playingUrl = msg.url;
        // The animation starts later, in onStart, when the player reports that playback has
        // begun.
        setPlayingView(view);
    }


    /**
     * 播放结束时，修改标记为停止
     */
    @Override
    public void onCompletion2() {
        replayFlag = false;
        stopVoice();
    }

    /**
     * 开始播放时的回调. The same name is the Activity's onStart, so it calls through to super.
     */
    @Override
    public void onStart() {
        // Also runs on the activity's own start, when playingView is null at first launch and
        // after onStop, so startVoice then does nothing.
        super.onStart();
        startVoice();
    }

    /**
     * 开始动画
     */
    private void startVoice() {
        if (playingView != null) {
            playingView.startAnimation();
        }
    }


    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        finish();
    }


    /**
     * Only the exact relation 爸爸 gets the father image; any other value, including empty, gets the
     * mother image.
     */
    private int getHeadRes(String relation) {
        if (TextUtils.equals(relation, "爸爸")) {
            return R.drawable.ic_head_dad1;
        } else {
            return R.drawable.ic_head_mom1;
        }
    }

    private void initHeadRes() {
        // sex 0 selects the girl image, any other value the boy image.
        defaultHeadRes = (babyInfo.sex == 0) ? R.drawable.ic_head_girl : R.drawable.ic_head_boy;
    }

    /**
     * 设置正在播放的语音
     *
     * @param view AnimImageView
     */
    private void setPlayingView(AnimImageView view) {
        // Stopping the previous icon first keeps only one row animating; the new icon starts when
        // onStart fires.
        if (playingView != null) {
            playingView.stopAnimation();
        }
        playingView = view;
    }

    /**
     * 根据用户Id获取关系实体
     *
     * @param userId 用户Id
     * @return 关系实体
     */
    public RelationBean findRelation(String userId) {
        // Loads the group on first use and retries on each call while it stays null. Beans match
        // when their userid as a string equals userId; null means no group or no match, and
        // callers then show the baby.
        if (relations == null) {
            loadRelations();
        }
        if (relations == null) {
            ImLogger.getInstance().logInfo("群组获取失败");
            return null;
        }

        for (RelationBean bean : relations) {
            if (TextUtils.equals(String.valueOf(bean.userid), userId)) {
                return bean;
            }
        }

        return null;
    }

    public void loadRelations() {
        relations = AppFacade.getEngine().getRelationGroup();
    }


    private void handleListError(String action, Response<?> data) {
        if (TextUtils.equals(action, ApiAction.GetMsgCollect.getUrl())) {
            FragmentFactory.getRegistry().hideAlertDialogSafe();
            logError(action + "获取收藏信息失败，业务出错：" + data.desc);
            ToastUtil.showError(data.desc);
        }
    }

    /**
     * Splits on the response's success flag; both handlers act only for the collection page
     * action.
     */
    public void handleResult(String action, Response<?> data) {
        if (data.isSuccess()) {
            handleListSuccess(action, data);
        } else {
            handleListError(action, data);
        }
    }

    private void handleListSuccess(String action, Response<?> data) {
        if (TextUtils.equals(action, ApiAction.GetMsgCollect.getUrl())) {
            FragmentFactory.getRegistry().hideAlertDialogSafe();
            logInfo(action + "获取闹钟信息成功");
            RegCollectResult result = (RegCollectResult) data.result;

            // The empty-collection hint shows only when nothing is loaded yet and the server sent
            // no result; a later page with no result leaves the list unchanged without a message.
            if (messages.size() == 0 && result == null) {
                ToastUtil.showError("您还没有收藏消息，可以在对话页长按消息来收藏");
            }


            if (result != null) {
                messages.addAll(result.collections);
                // loadedCount tracks the list size, so the next scroll request starts after the
                // entries already shown.
                loadedCount = messages.size();

                refreshList();
            }

        }
    }
    /**
     * Both log helpers skip empty text and write only while logEnabled is set, under logTag.
     */
    protected void logError(String text) {
        if (logEnabled && !TextUtils.isEmpty(text)) {
            Logger.error(logTag, text);
        }
    }
    protected void logInfo(String text) {
        if (logEnabled && !TextUtils.isEmpty(text)) {
            Logger.info(logTag, text);
        }
    }

}
