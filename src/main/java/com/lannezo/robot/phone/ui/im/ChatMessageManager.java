/*
 * Keeps the state of one IM chat screen: the in-memory message list, voice recording and playback,
 * and IM login retries. Call bindFragment or bindChatActivity to choose the conversation, where
 * friendId other than -1 means a one-to-one chat and otherwise the selected group or the default
 * group. Then call initWithGroup to create the handler and register this object as the IM message
 * listener. Incoming and sent messages go to the local database through DBOperation, and only
 * those for the open conversation go into the list. release unregisters the listener, writes the
 * list back and clears it.
 */
package com.lannezo.robot.phone.ui.im;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.imlib.IMAgent;
import com.lannezo.imlib.MsgBean;
import com.lannezo.imlib.inf.MessageSendCallback;
import com.lannezo.imlib.inf.MsgListener;
import com.lannezo.robot.app.appbean.account.RelationBean;
import com.lannezo.robot.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.app.appbean.info.bean.BabyInfo;
import com.lannezo.robot.app.appbean.teacher.MyClassResult;
import com.lannezo.robot.app.biz.DBOperation;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.business.data.push.ChatInfoMsg;
import com.lannezo.robot.phone.db.model.ChatInfo;
import com.lannezo.robot.phone.ui.LannezoApplicationLike;
import com.lannezo.robot.phone.ui.account.auth.AccountManager2;
import com.lannezo.robot.phone.ui.account.auth.ImLoginCallback;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.im.view.AnimImageView;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.MediaPlayerManager;
import com.lannezo.robot.phone.util.TimedTasks;
import com.lannezo.robot.phone.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatMessageManager implements MsgListener, MediaPlayerManager.CompletionListener, MediaPlayerManager.StartListener {
    private static ChatMessageManager instance;
    private IMFragment fragment = null;
    /**
     * Static and created only once by initWithGroup, so every touch and send helper that posts to
     * it needs initWithGroup to have run first.
     */
    private static RecordHandler chatHandler;
    private ChatDActivity chatActivity;
    private float touchStartY;
    /**
     * Static, so it is shared by every instance; it is true while the finger is more than 200
     * pixels above where the current press started.
     */
    private static boolean cancelled;

    /**
     * Chain of login retries built by startTimers; onTimerTick cancels the whole chain once the IM
     * is logged in.
     */
    static TimedTasks.TaskChain pollTask;
    /**
     * -1 selects group mode; any other value is the peer user id of a one-to-one chat.
     */
    private int friendId = -1;

    private FragmentActivity getFragmentActivity() {
        return getFragment().getActivity();
    }

    private IMFragment getFragment() {
        return fragment;
    }

    private boolean hasFragment() {
        return getFragment() != null;
    }

    /**
     * Clears the cached user id and the message list, so the next getMsgList or getChatTextList
     * reloads the first page from the database.
     */
    public void resetState() {
        cachedUserId = null;
        msgList = null;
        historyOffset = 0;
    }


    /**
     * The url is a local file path; if the file is gone the user sees a toast and the playing
     * state and view are left unchanged.
     */
    private void playVoice(String url, AnimImageView view) {
        ImLogger.getInstance().logWarn("Play Msg : " + url);

        File audioFile = new File(url);
        if (!audioFile.exists()) {
            ToastUtil.show("记录找不到了~~");
            return;
        }
        // Set before playback starts so that togglePlayMsg treats a second tap on the same message
        // as a stop.
        isPlaying = true;
        startPlayback(url);
        // Stops the animation of the previously playing item before the new view takes over.
        setPlayingView(view);
    }

    /**
     * Needs babyInfo from loadBabyInfo; sex 0 gives the girl icon and any other value gives the
     * boy icon.
     */
    public int getHeadIconRes() {
        if (getBabyInfo().sex == 0) return R.drawable.ic_head_girl;
        return R.drawable.ic_head_boy;
    }

    /**
     * Fills the given list with the first page of 20 for the selected group, or for the engine's
     * default group when no group is set.
     */
    private void loadMoreGroupHistory(ArrayList<MsgBean> temp) {
        String groupId = null;
        if (group == null) {
            groupId = AppFacade.getEngine().getGroupId();
        } else {
            groupId = group.groupid;
        }
        // Called from getMsgList after msgList has been set to the new empty list, so the offset
        // here is 0 and the newest page is read.
        List<MsgBean> datas = DBOperation.use().loadMoreGroupMsg(groupId, getMsgList().size(), 20);
        if (hasItems(datas)) {
            temp.addAll(datas);
            refreshFragment();
        }
        ImLogger.getInstance().logWarn("拉取本地消息记录:" + temp);
    }

    /**
     * Loads an older page of 20 on a background thread and prepends it at index 0. Without a
     * friend chat it reads the chosen group, or the default group when none is chosen.
     */
    public void loadMoreGroupThread() {
        // The database query and the onMessagesLoaded callback both run on this new thread, not on
        // the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<MsgBean> datas;
                if (friendId != -1) {
                    datas = DBOperation.use().loadMoreOtherMsg(friendId, getMsgList().size(), 20);
                } else {
                    datas = DBOperation.use().loadMoreGroupMsg(group == null ? AppFacade.getEngine().getGroupId() : group.groupid, getMsgList().size(), 20);
                }

                if (hasItems(datas)) {
                    ImLogger.getInstance().logWarn(datas.toString());
                    // Flags the item that is first right now, before the older page is prepended
                    // above it.
                    markGroupTopOne();
                    // The offset was the list size before this insert, so for a list of 40 the
                    // next page is rows 40 to 59 and they land at indexes 0 to 19.
                    getMsgList().addAll(0, datas);
                    if (hasFragment()) {
                        getFragment().onMessagesLoaded(true, datas.size());
                    }
                } else {
                    if (hasFragment()) {
                        getFragment().onMessagesLoaded(false, 0);
                    }
                }
            }
        }).start();

    }

    /**
     * Same paging as loadMoreGroupThread, but over text messages, and it reports to the bound chat
     * activity instead of the fragment.
     */
    public void loadMoreChatTextThread() {
        new Thread(newRunnable()).start();
    }

    @NonNull
    private Runnable newRunnable() {
        return new Runnable() {
            @Override
            public void run() {

                List<MsgBean> datas;
                if (friendId != -1) {
                    datas = DBOperation.use().loadMoreChatTextOtherMsg(friendId, getChatTextList().size(), 20);
                } else {
                    datas = DBOperation.use().loadMoreChatTextGroupMsg(group == null ? AppFacade.getEngine().getGroupId() : group.groupid, getChatTextList().size(), 20);
                }
                if (hasItems(datas)) {
                    ImLogger.getInstance().logWarn(datas.toString());
                    markChatTextTopOne();
                    getChatTextList().addAll(0, datas);
                    if (chatActivity != null) {
                        chatActivity.onMessagesLoaded(true, datas.size());
                    }
                } else {
                    if (chatActivity != null) {
                        chatActivity.onMessagesLoaded(false, 0);
                    }
                }
            }
        };
    }

    private boolean hasItems(List<MsgBean> datas) {
        return datas != null && datas.size() > 0;
    }

    /**
     * Lazily created on first call and then reused, so its fields carry over between screens until
     * resetState or release clears them.
     */
    public static ChatMessageManager getInstance() {
        if (instance == null) {
            instance = new ChatMessageManager();
        }
        return instance;
    }


    /**
     * Six ticks with delays of 10, 10, 10, 15, 25 and 30 times retryIntervalMs, which is 10 s, 10
     * s, 10 s, 15 s, 25 s and 30 s at the default of 1000 ms.
     */
    public static void startTimers() {
        pollTask = TimedTasks.newChain(newRun(0), 10 * retryIntervalMs)
                .add(newRun(1), 10 * retryIntervalMs)
                .add(newRun(2), 10 * retryIntervalMs)
                .add(newRun(3), 15 * retryIntervalMs)
                .add(newRun(4), 25 * retryIntervalMs)
                .add(newRun(5), 30 * retryIntervalMs);
        pollTask.start();
    }

    /**
     * Runs success once the IM is logged in, or failure after the login has failed on attempt 0
     * and on attempt 1.
     */
    public static void ensureImLogin(final int attempt, final Runnable success, final Runnable failure) {
        Logger.debug("IM_FUNC", "--------->> " + attempt);
        // Any attempt above 1 ends the retries: starting at 0, a failure calls again with 1, and a
        // second failure calls again with 2, which runs failure.
        if (attempt > 1) {
            if (failure != null) {
                failure.run();
            }
            return;
        }
        //判断IM登陆状态
        if (IMAgent.getAgent().isLogined()) {
            Logger.debug("IM_FUNC", "check im  is logined  .. stop try .. ");
            if (success != null) {
                success.run();
            }
            return;
        }

        // The result arrives asynchronously through the callback, and both failure paths go back
        // into ensureImLogin with attempt + 1.
        AccountManager2.getInstance().loginIm(new ImLoginCallback() {
            @Override
            public void onProgress(int loginStep, String msg) {
            }

            @Override
            public void onSuccess() {
                Logger.debug("IM_FUNC", "login im sucess .. ");
                // Checks the agent again because a reported success does not count unless
                // isLogined also holds; otherwise it retries like an error.
                if (IMAgent.getAgent().isLogined()) {
                    Logger.debug("IM_FUNC", "check im  is logined  .. ");
                    if (success != null) {
                        success.run();
                    }
                } else {
                    handleLoginFailure();
                }
            }

            @Override
            public void onError(int errCode, String err) {
                super.onError(errCode, err);
                handleLoginFailure();
            }

            private void handleLoginFailure() {
                Logger.debug("IM_FUNC", "im is login fail  .. ");
                ensureImLogin(attempt + 1, success, failure);
            }
        });
    }

    @NonNull
    private static Runnable newRun(final int i) {
        return new Runnable() {
            @Override
            public void run() {
                Logger.debug("IM_FUNC", "--------->> " + (i + 1) + " Time");
                onTimerTick();
            }
        };
    }

    /**
     * Each tick tries to log in with no failure action; the first success cancels the remaining
     * ticks, and a failure leaves the next tick to try again.
     */
    private static void onTimerTick() {
        ensureImLogin(0, new Runnable() {
            @Override
            public void run() {
                pollTask.cancelAll();
            }
        }, null);
    }


    //消息列表， 聊天
    private ArrayList<MsgBean> msgList;

    /**
     * Loads the first page lazily on first use, from the friend's history when friendId is set and
     * otherwise from the group history.
     */
    public List<MsgBean> getMsgList() {
        if (friendId != -1) {
            // msgList is assigned before the loader runs, so the loader's own getMsgList call
            // returns this empty list instead of recursing.
            if (msgList == null) {
                msgList = new ArrayList<>();
                loadMoreOtherHistory(msgList);
            }
            return msgList;
        } else if (group != null) {
            if (msgList == null) {
                msgList = new ArrayList<>();
                loadMoreGroupHistory(msgList);
            }
            return msgList;
        } else {
            if (msgList == null) {
                msgList = new ArrayList<>();
                loadMoreGroupHistory(msgList);
            }
            return msgList;
        }
    }

    private String cachedUserId;

    /**
     * Shares the msgList field with getMsgList, so whichever of the two is called first decides
     * whether the list holds all messages or only text messages.
     */
    public List<MsgBean> getChatTextList() {
        if (friendId != -1) {
            if (msgList == null) {
                msgList = new ArrayList<>();
                loadMoreChatTextOther(msgList);
            }
            return msgList;
        } else if (group != null) {
            if (msgList == null) {
                msgList = new ArrayList<>();
                loadMoreChatTextGroup(msgList);
            }
            return msgList;
        } else {
            if (msgList == null) {
                msgList = new ArrayList<>();
                loadMoreChatTextGroup(msgList);
            }
            return msgList;
        }
    }

    /**
     * 加载其他消息
     */
    private void loadMoreChatTextOther(ArrayList<MsgBean> msgList) {
        // getMsgList here returns the msgList that getChatTextList has just created, so the offset
        // is 0.
        List<MsgBean> temp = DBOperation.use().loadMoreChatTextOtherMsg(friendId, getMsgList().size(), 20);
        if (hasItems(temp)) {
            msgList.addAll(temp);
            refreshFragment();
        }
        ImLogger.getInstance().logWarn("拉取本地消息记录: friend_id " + friendId + msgList);
    }

    /**
     * 加载其他消息
     */
    private void loadMoreOtherHistory(ArrayList<MsgBean> msgList) {
        List<MsgBean> temp = DBOperation.use().loadMoreOtherMsg(friendId, getMsgList().size(), 20);
        if (hasItems(temp)) {
            msgList.addAll(temp);
            refreshFragment();
        }
        ImLogger.getInstance().logWarn("拉取本地消息记录: friend_id " + friendId + msgList);
    }

    /**
     * 加载群组文字消息
     */
    private void loadMoreChatTextGroup(ArrayList<MsgBean> msgList) {
        String groupId = null;
        if (group == null) {
            groupId = AppFacade.getEngine().getGroupId();
        } else {
            groupId = group.groupid;
        }
        // Offset 0 for the same reason: getChatTextList has already assigned the empty list.
        // Unlike the other loaders, this one does not refresh the fragment.
        List<MsgBean> temp = DBOperation.use().loadMoreChatTextGroupMsg(groupId, getChatTextList().size(), 20);
        if (hasItems(temp)) {
            msgList.addAll(temp);
        }
        ImLogger.getInstance().logWarn("拉取本地消息记录:" + msgList);
    }

    public BabyInfo getBabyInfo() {
        return babyInfo;
    }

    /**
     * Read from the engine once and reused until resetState clears it; an empty value also
     * triggers a new read.
     */
    public String getCachedUserId() {
        if (TextUtils.isEmpty(cachedUserId)) {
            cachedUserId = String.valueOf(AppFacade.getEngine().getUserId());
        }
        return cachedUserId;
    }

    int historyOffset = 0;

    /**
     * Base unit for the delays in startTimers, in milliseconds.
     */
    static int retryIntervalMs = 1000;

    private boolean isPlaying = false;
    private List<RelationBean> relations;
    private MediaPlayerManager audioPlayer;
    private BabyInfo babyInfo;
    private String currentPlayPath;
    private AnimImageView playingView;


    /**
     * Positive when the finger has moved up from where the press began; for example a start of 800
     * and a current y of 550 give 250.
     */
    private float getTouchDeltaY(MotionEvent event) {
        return this.touchStartY - event.getY();
    }

    private void setPlayingView(AnimImageView animImageView) {
        if (playingView != null) {
            playingView.stopAnimation();
        }
        this.playingView = animImageView;
    }

    public static boolean isCancelled() {
        return ChatMessageManager.cancelled;
    }

    /**
     * 立即发送指定消息
     */
    private void sendMessageNow(Object obj, int what) {
        this.sendMessageDelayed(obj, what, 0);
    }

    /**
     * Message codes: 0 is the delayed press start, 1 is release or cancel, and 2 toggles the
     * slide-to-cancel state with a Boolean obj.
     */
    private void sendMessageDelayed(Object obj, int what, long delayMillis) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        chatHandler.sendMessageDelayed(message, delayMillis);
    }

    /**
     * Used when a new recording starts and when the same message is tapped again while it plays.
     */
    private void stopVoiceAndReset() {
        stopPlayer();
        stopPlayAnim();
        this.isPlaying = false;
    }

    private void startPlayAnim() {
        if (playingView != null) {
            this.playingView.startAnimation();
        }
    }

    private void stopPlayAnim() {
        if (playingView != null) {
            playingView.stopAnimation();
        }
    }

    /**
     * Posts to the main thread because it may be called from IM callbacks off the UI thread.
     */
    private void showRecordingUi() {
        AppFacade.getEngine().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                FragmentFactory.getRegistry().showProgressBarSafe(getFragmentActivity());
            }
        });
    }

    /**
     * Loads relations lazily and compares each userid as a string with uid; returns null when the
     * relation group is unavailable or has no match.
     */
    public RelationBean findRelationByUserId(String uid) {
        if (relations == null) {
            loadRelations();
        }
        if (relations == null) {
            ImLogger.getInstance().logInfo("群组获取失败");
            return null;
        }
        for (RelationBean bean : relations) {
            if (TextUtils.equals(String.valueOf(bean.userid), uid)) {
                return bean;
            }
        }
        return null;
    }

    @Override
    public void onCompletion2() {
        // Completion callback from MediaPlayerManager; clears the playing flag so the next tap
        // plays again.
        isPlaying = false;
        stopPlayAnim();
    }

    public void refreshFragmentCount(final int drawableRes) {
        if (hasFragment()) {
            getFragment().setSendBackground(drawableRes);
        }
    }

    /**
     * Ignored until a fragment is bound; each gesture becomes handler messages instead of starting
     * recording here.
     */
    public void onVoiceTouch(MotionEvent event, TextView view) {
        if (!hasFragment()) return;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setText("松开 发送");
                this.touchStartY = event.getY();
                cancelled = false;
                refreshFragmentCount(R.drawable.gray_corner);
                stopVoiceAndReset();
                // Waits 400 ms, so a release before that time reaches the handler as code 1 ahead
                // of this start message.
                sendMessageDelayed(event, 0, 400);
                break;
            case MotionEvent.ACTION_MOVE:
                // Sends code 2 only when the state changes: moving from delta 100 to 250 sends
                // true once, and returning to 150 sends false once.
                if (getTouchDeltaY(event) > 200 && !isCancelled()) {
                    cancelled = true;
                    sendMessageNow(true, 2);
                } else if ((getTouchDeltaY(event) <= 200) && isCancelled()) {
                    cancelled = false;
                    sendMessageNow(false, 2);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            // Cancel is handled like release, so the handler receives code 1 in both cases.
            case MotionEvent.ACTION_UP:
                view.setText("按下 说话");
                refreshFragmentCount(R.drawable.im_text_corner);
                sendMessageNow(event, 1);
                break;
        }
    }

    /**
     * Sends to the engine's default group id whatever group is selected; position is the list
     * index refreshed on success.
     */
    public void sendVoice(final MsgBean voice, final int position) {
        showRecordingUi();

        // The message content must parse as an integer, or Integer.parseInt throws before anything
        // is sent.
        IMAgent.getAgent().createVoiceMsg(true, voice.getLocal_url(), Integer.parseInt(voice.getContent()), AppFacade.getEngine().getGroupId(), new MessageSendCallback() {
            @Override
            public void onProgress(int progress, String info) {

            }

            // Failure hides the dialog and marks the message unsent without refreshing its row.
            @Override
            public void fail(int code) {
                refreshVoiceUi();
                voice.setSentOut(false);
            }

            // Success hides the dialog, marks the message sent and redraws only the row at
            // position.
            @Override
            public void success() {
                refreshVoiceUi();
                voice.setSentOut(true);
                notifyFragmentItem(position);
            }
        });
    }

    private void notifyFragmentItem(int position) {
        if (hasFragment()) {
            getFragment().refreshMessageAt(position);
        }
    }

    public void refreshVoiceUi() {
        AppFacade.getEngine().runOnMainThread(new Runnable() {
            @Override
            public void run() {

                FragmentFactory.getRegistry().hideAlertDialogSafe();

            }
        });
    }

    /**
     * Tapping a different message stops the current audio and plays the new one; tapping the same
     * one toggles between play and stop.
     */
    public void togglePlayMsg(MsgBean msg, AnimImageView animImageView) {
        if (msg == null) {
            ImLogger.getInstance().logInfo("点击的消息为空");
            return;
        }
        // currentPlayPath is set in startPlayback, so a path match means this message was the last
        // one played.
        if (!TextUtils.equals(msg.getLocal_url(), currentPlayPath)) {
            stopPlayer();
            playVoice(msg.getLocal_url(), animImageView);
        } else {
            if (!isPlaying) {
                playVoice(msg.getLocal_url(), animImageView);
            } else {
                stopVoiceAndReset();
            }
        }
    }

    /**
     * Selected class group; null means the engine's default group is used for group queries and
     * imports.
     */
    MyClassResult.Recommond group;

    /**
     * isChatTo is true for a message this user sent and false for one received; it decides which
     * ChatInfo fields are stored.
     */
    public void addNewMessage(final MsgBean msg, boolean isChatTo) {
        ImLogger.getInstance().logWarn("有新的消息填入对列 前: " + msg);
        ImLogger.getInstance().logWarn("有新的消息填入对列 : " + getMsgList());
        // Parsed for every message, but used only in the one-to-one branch.
        ChatInfoMsg chatInfoMsg = JsonHelper.fromJsonSafe(msg.getContent(), ChatInfoMsg.class);

        if (msg.isChatOtherMsgType() || msg.isChatOtherCartoonMsgType()) {
            DBOperation.use().importChatOtherMsg(msg, isChatTo);
            saveChatOtherMsg(msg, isChatTo);

            // A received one-to-one message is shown only when its sender id, compared as a
            // string, equals the open friendId.
            if (isChatTo || TextUtils.equals(chatInfoMsg.mineID, friendId + "")) {
                getMsgList().add(msg);
            }
        } else {
            if (msg.isAudioType()) {
                if (!TextUtils.isEmpty(msg.getClassInfo())) {
                    importClassMsg(msg);
                } else {
                    DBOperation.use().importSingleMsg(msg.getTo(), msg);
                }
            } else {

                if (msg.getType() == MsgBean.Type.ClassStory) {
                    DBOperation.use().importSingleMsg(msg.getTo(), msg);
                } else if (msg.getType() == MsgBean.Type.ClassWithOther) {
                    // Stored under the selected group when one is set, otherwise under the
                    // message's own destination.
                    DBOperation.use().importSingleMsg(group == null ? msg.getTo() : group.groupid, msg);
                } else if (msg.getType() == MsgBean.Type.ChatInfoMsg) {
                    DBOperation.use().importSingleMsg(msg.getTo(), msg);
                    // Stored only: it is not added to the list and the fragment is not refreshed.
                    return;
                } else {
                    DBOperation.use().importSingleMsg(msg.getTo(), msg);
                }

            }
            // In group mode, the message is appended only if its destination is the selected group
            // or, with none selected, the default group.
            if (friendId == -1) {
                if (group != null && TextUtils.equals(group.groupid, msg.getTo())) {
                    getMsgList().add(msg);
                }
                if (group == null && TextUtils.equals(msg.getTo(), AppFacade.getEngine().getGroupId())) {
                    getMsgList().add(msg);
                }
            }
        }

        ImLogger.getInstance().logWarn("有新的消息填入对列 后: " + getMsgList());

        refreshFragment();
    }


    /**
     * Upserts the conversation summary row: a sent message uses the friend's id, name, head and
     * group, and a received one uses the sender's.
     */
    public void saveChatOtherMsg(MsgBean msg, boolean isChatTo) {
        ChatInfoMsg chatInfoMsg = JsonHelper.fromJsonSafe(msg.getContent(), ChatInfoMsg.class);

        if (msg.isChatOtherMsgType()) {
            // The owner id is the current user id narrowed with intValue and then boxed as a Long.
            ChatInfo info = new ChatInfo(Long.valueOf(AppFacade.getEngine().getUserId().intValue()),
                    isChatTo ? Long.valueOf(friendId) : Long.valueOf(chatInfoMsg.mineID),
                    isChatTo ? chatInfoMsg.friendName : chatInfoMsg.name,
                    isChatTo ? chatInfoMsg.friendhead : chatInfoMsg.head,
                    isChatTo ? chatInfoMsg.friendGroupID : chatInfoMsg.mineGroupID,
                    chatInfoMsg.text,
                    Long.valueOf(msg.getTime()));

            //保存操作
            long id = AppFacade.getDaoSession().getChatInfoDao().insertOrReplace(info);
            ImLogger.getInstance().logWarn("收到消息->" + msg);
            // Reloads the row by the id returned from insertOrReplace only to log what was stored.
            ChatInfo info2 = AppFacade.getDaoSession().getChatInfoDao().load(id);
            ImLogger.getInstance().logWarn("收到消息->" + info2);

        } else if (msg.isChatOtherCartoonMsgType()) {
            // Cartoon messages store the book name as the text; like texts, they use the friend's
            // fields when sent and the sender's when received.
            MyBookResult.Book book = JsonHelper.fromJsonSafe(chatInfoMsg.text, MyBookResult.Book.class);
            ChatInfo info = new ChatInfo(Long.valueOf(AppFacade.getEngine().getUserId().intValue()),
                    isChatTo ? Long.valueOf(friendId) : Long.valueOf(chatInfoMsg.mineID),
                    isChatTo ? chatInfoMsg.friendName : chatInfoMsg.name,
                    isChatTo ? chatInfoMsg.friendhead : chatInfoMsg.head,
                    isChatTo ? chatInfoMsg.friendGroupID : chatInfoMsg.mineGroupID,
                    book.name,
                    Long.valueOf(msg.getTime()));

            AppFacade.getDaoSession().getChatInfoDao().insertOrReplace(info);
        }

    }

    /**
     * Requires bindFragment first, because the player and the handler are set up from the bound
     * fragment and its activity.
     */
    public void initWithGroup(MyClassResult.Recommond group) {
        if (chatHandler == null) {
            chatHandler = new RecordHandler();
        }
        // A new player is created on each call, replacing the one that earlier playback used.
        this.audioPlayer = MediaPlayerManager.init(this.getFragmentActivity());
        chatHandler.init(this.getFragment(), group);
        setAppChatState(true);
        IMAgent.getAgent().regMsgListener(this);
        ImLogger.getInstance().logWarn(" 注册 消息 监听");
    }

    /**
     * Unlike bindFragment, this does not preload the list; getChatTextList loads it on first use.
     */
    public void bindChatActivity(ChatDActivity activity, int friendId, MyClassResult.Recommond group) {

        ImLogger.getInstance().logWarn("friend_id:" + friendId);
        this.chatActivity = activity;
        this.friendId = friendId;
        this.group = group;

        loadBabyInfo();
        loadRelations();
    }


    /**
     * Sets the conversation and then preloads the first page through getMsgList, which also
     * refreshes the fragment when rows are found.
     */
    public void bindFragment(IMFragment fragment, int friendId, MyClassResult.Recommond group) {
        ImLogger.getInstance().logWarn("friend_id:" + friendId);
        this.fragment = fragment;
        this.friendId = friendId;
        this.group = group;
        // Must come after friendId and group are set, since the first load picks its query from
        // them.
        getMsgList();
        loadBabyInfo();
        loadRelations();
    }


    /**
     * Does nothing unless a fragment is bound; otherwise it sets the application's blocked flag
     * and resets the unread count.
     */
    public void setAppChatState(boolean inChatting) {
        if (hasFragment()) {
            LannezoApplicationLike.setMessagesBlocked(inChatting);
            LannezoApplicationLike.resetUnreadCount();
        }
    }

    /**
     * Call order matters: the state is cleared while the fragment is still bound, and the list is
     * written before it is set to null.
     */
    public void release(boolean isLocal) {
        this.setAppChatState(false);
        IMAgent.getAgent().unRegMsgListener();
        // Must run before msgList is cleared, or getMsgList would reload from the database and
        // write that back instead.
        importAllMsgs(isLocal);
        this.msgList = null;
        chatHandler.release();
    }


    /**
     * With isLocal true an empty list is passed, so nothing from memory is written.
     */
    public void importAllMsgs(boolean isLocal) {
        String groupId = null;
        if (group == null) {
            groupId = AppFacade.getEngine().getGroupId();
        } else {
            groupId = group.groupid;
        }
        DBOperation.use().importAllMsg(groupId, isLocal ? new ArrayList<MsgBean>() : getMsgList());
    }

    /**
     * Deletes the database row first and then removes the same index from the list; position must
     * be a valid index.
     */
    public void deleteMsgAt(int position) {
        DBOperation.use().deleteSingleMsg(getMsgList().get(position));
        getMsgList().remove(position);
    }

    public void setGroup(MyClassResult.Recommond group) {
        this.group = group;
    }

    /**
     * The path is remembered for togglePlayMsg, and the start and completion listeners drive the
     * item's animation.
     */
    public void startPlayback(String url) {
        audioPlayer.setDataSource(url);
        audioPlayer.play(url);

        currentPlayPath = url;

        audioPlayer.setStartListener(this);
        audioPlayer.setCompletionListener(this);
    }

    public void stopPlayer() {
        audioPlayer.stop();
    }

    public void loadBabyInfo() {
        babyInfo = AppFacade.getAccountManager().getBabyInfo();
    }

    public void loadRelations() {
        relations = AppFacade.getEngine().getRelationGroup();
    }

    @Override
    public void onStart() {
        startPlayAnim();
    }

    /**
     * Stores the message under the groupid from its class info JSON, or under the message's
     * destination when that groupid is empty.
     */
    private void importClassMsg(MsgBean msg) {
        String classInfo = msg.getClassInfo();
        MyClassResult.Recommond group = JsonHelper.fromJsonSafe(classInfo, MyClassResult.Recommond.class);
        if (TextUtils.isEmpty(group.groupid)) {
            group.groupid = msg.getTo();
        }
        DBOperation.use().importSingleMsg(group.groupid, msg);
    }


    /**
     * Listener callback from IMAgent, active between initWithGroup and release.
     */
    @Override
    public void onMessageReceived(List<MsgBean> msgs) {
        for (MsgBean msg : msgs) {
            ImLogger.getInstance().logWarn("recive message  : " + msg);
            if (!msg.isIMMsg()) {
                if (msg.isChatOtherMsgType() || msg.isChatOtherCartoonMsgType()) {

                    // Marks the conversation as "to_from", for example to 12 and from 34 give
                    // "12_34"; other non-IM messages are dropped.
                    msg.setChatWithSomeBody(msg.getTo() + "_" + msg.getFrom());
                    addNewMessage(msg, false);
                }
            } else {
                addNewMessage(msg, false);
            }

            //当收到“修改了班级信息”的消息时需要更新班级信息；
            if (msg.isInvitationType() && friendId == -1 && group != null && TextUtils.equals(msg.getTo(), group.groupid) && msg.getContent().contains("修改了班级信息") && hasFragment()) {
                getFragment().updateGroupInfo(msg);
            }
        }
        // addNewMessage has already refreshed for each message; this refreshes once more after the
        // whole batch.
        refreshFragment();
    }


    /**
     * Precedes a prepend, so the flag marks where the previous page started.
     */
    private void markGroupTopOne() {
        getMsgList().get(0).setUsedToBeTopOne(true);
    }

    private void markChatTextTopOne() {
        getChatTextList().get(0).setUsedToBeTopOne(true);
    }

    /**
     * Any change to the list reaches the bound fragment only through this call, which does nothing
     * when no fragment is bound.
     */
    private void refreshFragment() {
        if (hasFragment()) {
            getFragment().refreshMessages(true);
        }


    }


}
