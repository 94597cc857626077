/*
 * Turns the chat message list held by the ChatMessageManager singleton into RecyclerView rows, and
 * runs one shared long-press popup for deleting, copying and collecting messages. Each message
 * gets an integer type code. That code is both the RecyclerView view type, which picks the layout,
 * and the switch that decides how MsgViewHolder fills in avatar, time header, content and
 * listeners. A long press stores the row index in selectedPosition, and the popup buttons and the
 * asynchronous collection callback read it back later to find their message. Collecting a voice
 * message downloads it (with retries) when no local path is known, then uploads it, then registers
 * a CollectionMsgBean; text messages skip straight to registration.
 */
package com.lannezo.robot.phone.ui.im;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.imlib.MsgBean;
import com.lannezo.robot.app.appbean.account.RelationBean;
import com.lannezo.robot.app.appbean.account.TeacherPushStoryMsg;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.app.appbean.info.bean.InfoBase;
import com.lannezo.robot.app.appbean.msg.CollectionMsgBean;
import com.lannezo.robot.app.appbean.teacher.UserMsgBean;
import com.lannezo.robot.app.biz.AlbumMangger;
import com.lannezo.robot.app.util.TimeFormatUtils;
import com.lannezo.robot.app.util.upload.UploadTask;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.DateUtils;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.Md5Util;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.business.data.immessage.ChatMsg;
import com.lannezo.robot.phone.business.data.push.ChatInfoMsg;
import com.lannezo.robot.phone.ui.account.addbaby.EditBabyActivity;
import com.lannezo.robot.phone.ui.account.addbaby.ShowMemberActivity;
import com.lannezo.robot.phone.ui.cartoonbook.CartoonDetailActivity;
import com.lannezo.robot.phone.ui.im.view.AnimImageView;
import com.lannezo.xmlylib.bean.TrackBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class MsgAdapter extends RecyclerView.Adapter {

    /**
     * Supplies the Activity and resources, and receives the refreshMessages, hideFooter and
     * playStoryMessage calls; it is set once in the constructor.
     */
    private final IMFragment fragment;
    /**
     * One popup serves every row: it is built once in the constructor, and each long press
     * reconfigures its content and shows it anchored under the pressed row.
     */
    private PopupWindow popupWindow;
    /**
     * 被长按选中的消息位置
     */
    public int selectedPosition;


    /**
     * Builds the popup at once, and that needs fragment.getActivity(), so the adapter must be
     * created while the fragment is attached to an Activity.
     */
    public MsgAdapter(IMFragment fragment) {
        this.fragment = fragment;
        initPopupWindow();
    }

    /**
     * Returns the dad head icon only when the relation equals this literal exactly; any other
     * value, null included, gets the mom icon.
     */
    private int getAvatarResId(String relation) {
        return TextUtils.equals(relation, "爸爸") ? R.drawable.ic_head_dad1 : R.drawable.ic_head_mom1;
    }

    /**
     * 下载声音，失败时重试
     */
    private void downloadVoice(final MsgBean msgBean, final int retrynum) {
        // Calls with retrynum 0, 1 and 2 each try a download, so a message gets at most three
        // attempts before the failure toast is shown.
        if (retrynum > 2) {
            onCollectFailed();
            return;
        }
        // The file name is the url's last segment, leading slash included, plus ".mp3"; for
        // example a url ending in "/abc" gives "/abc.mp3".
        String substring = msgBean.getRemote_url().substring(msgBean.getRemote_url().lastIndexOf("/"));
        final String s = substring + ".mp3";
        // The target path lies in a fixed folder under the external storage directory, so the same
        // remote url always maps to the same local file.
        final String absolutePath = Environment.getExternalStorageDirectory() + File.separator + "LannezoIMMsg" + File.separator + s;
        // The download goes into the target's parent folder, and the success callback then renames
        // the downloaded file to the exact target path.
        AppFacade.newTaskHelper().setUrl(msgBean.getRemote_url()).setSaveDir(new File(absolutePath).getParent()).asDownload().setCallback(new AppFacade.SimpleTaskListener() {
            @Override
            public void taskOk(String key, Object result) {
                ((File) result).renameTo(new File(absolutePath));
                // Storing the path on the message lets a later collection find it through
                // getLocalUrl and skip the download.
                msgBean.setLocal_url(absolutePath);
                collectMsg(msgBean, absolutePath);
            }

            @Override
            public void taskFail(String key, int code, Object result) {
                // Each failure calls this method again with the count raised by one, until the
                // limit at the top stops it.
                downloadVoice(msgBean, retrynum + 1);
            }
        }).start();
    }

    /**
     * 上传语音文件
     *
     * @param callback
     */
    private void uploadVoice(MsgBean msgBean, UploadTask.UploadCallback callback) {
        // The saved name is the MD5 of the user id followed by the message time, plus ".mp3", so
        // the same user and message time always give the same name; the path comes from
        // getLocalUrl, which downloadVoice or an earlier send must have filled in.
        AppFacade.newUploadTask().initUploader().setFilePath(getLocalUrl(msgBean)).setUserId(AppFacade.getEngine().getUserId()).setSaveName(Md5Util.md5("" + AppFacade.getEngine().getUserId() + msgBean.getTime()) + ".mp3").enableFixedName().setType("user").setCallback(
                callback).startUpload();
    }


    /**
     * 上传该语音后收藏该条消息
     */

    private void collectMsg(final MsgBean msgBean, final String localPath) {
        ImLogger.getInstance().logWarn("collect");
        // With no fragment the collection stops here silently: no upload and no failure toast.
        if (fragment == null) return;
        // On success the upload's first two strings go to saveCollection as uploadKey and url; any
        // upload error shows the shared failure toast.
        uploadVoice(msgBean, new UploadTask.UploadCallback() {
            @Override
            public void uploadFailed(String error) {
                ImLogger.getInstance().logWarn(error + "---uploadseccess");
                onCollectFailed();
            }


            @Override
            public void uploadSuccess(String s, String s1, JSONObject o) {
                saveCollection(s, s1, msgBean);
            }
        });
    }

    /**
     * Builds a CollectionMsgBean from the message and registers it with the content manager. url
     * is null when called from the popup's text path, which needs no upload.
     */
    private void saveCollection(String uploadKey, final String url, final MsgBean msgBean) {
        ImLogger.getInstance().logWarn(url + "---uploadseccess");
        CollectionMsgBean collectionMsgBean = new CollectionMsgBean();
        collectionMsgBean.creator = msgBean.getFrom();
        collectionMsgBean.url = url;
        // The creation time and the display name are both taken from the current clock, not from
        // the message's own time.
        collectionMsgBean.time = System.currentTimeMillis();
        // The display name is the day in a fixed Chinese year-month-day pattern, so every item
        // collected on the same day gets the same name.
        collectionMsgBean.name = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date(collectionMsgBean.time));
        String strDes = "";
        // Text info types store the parsed ChatInfoMsg text, or the raw content when it is not
        // JSON. Chat info types store the raw content. Everything else is treated as voice.
        if (msgBean.isTextInfoMsgType()) {
            collectionMsgBean.type = CollectionMsgBean.Type.text.type;
            ChatInfoMsg chatInfoMsg = JsonHelper.fromJsonSafe(msgBean.getContent(), ChatInfoMsg.class);
            if (chatInfoMsg != null) {
                strDes = chatInfoMsg.text;
            } else {
                strDes = msgBean.getContent();
            }
        } else if (msgBean.isChatInfoMsgType()) {
            collectionMsgBean.type = CollectionMsgBean.Type.chatai.type;
            strDes = msgBean.getContent();
        } else {
            collectionMsgBean.type = CollectionMsgBean.Type.voice.type;
            // Voice content must be a millisecond count in decimal; it is rounded to the nearest
            // second, so "2600" gives (2600+500)/1000 = 3 and the description "3\"".
            long l = (Long.parseLong(msgBean.getContent()) + 500) / 1000;
            strDes = formatDuration(l);
        }
        collectionMsgBean.description = strDes;

        // Registration is asynchronous; both a failed task and a response without success end in
        // onCollectFailed.
        AppFacade.getContentManager().regMsgCollection(new AppFacade.SimpleTaskListener() {
            @Override
            public void taskOk(String key, Object result) {
                onCollectResult(key, (Response<?>) result);
            }

            @Override
            public void taskFail(String key, int code, Object result) {
                onCollectFailed();
            }

            // On success it marks the entry at selectedPosition, as read when the response
            // arrives, as collected, stores the upload url on it (null for text), then has the
            // fragment redraw.
            public void onCollectResult(String collectionId, Response<?> response) {
                if (response.isSuccess()) {
                    ImLogger.getInstance().logDebug("消息收藏成功");
                    ToastUtil.show("消息收藏成功");
                    getMsgList().get(getSelectedPosition()).setQiniu_url(url);
                    getMsgList().get(getSelectedPosition()).setCollected(true);
                    fragment.refreshMessages(false);
                } else {
                    onCollectFailed();
                }
            }
        }, collectionMsgBean);
    }

    private void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    /**
     * Type codes: 0 system; self 1 voice, 2 picture book, 5 text, 9 picture book in a chat with
     * others; others 3 voice, 4 picture book, 6 text, 7 chat info, 8 picture book in a chat with
     * others, 10 class story; 100 anything else. The codes feed both createHolder and bindHolder,
     * so all three must change together.
     */
    private int getMsgType(MsgBean msg) {
        int type;
        // Invitation and owner-transfer messages count as system messages before the sender is
        // checked, so they look the same whoever sent them.
        if (msg.isInvitationType() || msg.isTransferOwnerType()) {
            type = 0;//系统消息
        } else if (isSelfMsg(msg)) {
            //自己发的
            if (msg.isAudioType()) {//语音
                type = 1;
            } else if (msg.isCartoonType()) {//绘本
                type = 2;
            } else if (msg.isTextInfoMsgType() || msg.isChatOtherMsgType() || msg.getType() == MsgBean.Type.ClassWithOther) {
                //文字
                type = 5;
            } else if (msg.isChatOtherCartoonMsgType()) {
                //和他人聊天时发绘本
                type = 9;
            } else {
                // A self message of chat info or class story type lands here, because only the
                // other-sender branch tests for those types.
                type = 100;
            }
        } else {
            //别人发的
            if (msg.isAudioType()) {//语音
                type = 3;
            } else if (msg.isCartoonType()) {//别人发的绘本类型
                type = 4;
            } else if (msg.isTextInfoMsgType() || msg.isChatOtherMsgType() || msg.getType() == MsgBean.Type.ClassWithOther) {
                //文字
                type = 6;
            } else if (msg.isChatInfoMsgType()) {
                // 和其他小朋友聊天
                type = 7;
            } else if (msg.isChatOtherCartoonMsgType()) {
                //和其他小朋友聊天发绘本
                type = 8;
            } else if (msg.getType() == MsgBean.Type.ClassStory) {
                //老师推送
                type = 10;
            } else {
                type = 100;
            }
        }
        return type;
    }


    /**
     * 返回消息的本地文件路径，消息为空时返回null
     */
    private String getLocalUrl(MsgBean msgBean) {
        // Lets callers pass a null message and simply get no path back.
        if (msgBean == null) {
            return null;
        } else {
            return msgBean.getLocal_url();
        }
    }


    private void initPopupWindow() {
        // Logged at error level even though it only marks that the popup was created.
        ImLogger.getInstance().logError("CreatePopupWindow");
        // Bound to the fragment's Activity at construction; the same window stays in use for the
        // adapter's whole life.
        this.popupWindow = new PopupWindow(getActivity());
        this.popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setOutsideTouchable(true);
        // A fully transparent background drawable, together with setOutsideTouchable, lets a touch
        // outside the popup close it without drawing a backdrop.
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // The inflated menu has delete, share/copy and collection items; their handlers all act on
        // the message at selectedPosition.
        View contentView = View.inflate(getActivity(), R.layout.layout_pupop_operate_msg, null);
        contentView.findViewById(R.id.popup_tv_delete).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The manager deletes the entry, then the fragment redraws the list; no adapter
                // notify call is made here.
                getImManager().deleteMsgAt(getSelectedPosition());
                fragment.refreshMessages(false);
                popupWindow.dismiss();
            }
        });

        contentView.findViewById(R.id.popup_tv_share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Activity.CLIPBOARD_SERVICE);
                // Copies the parsed ChatInfoMsg text when the content is that JSON, otherwise the
                // raw content string.
                String content = getMsgList().get(getSelectedPosition()).getContent();
                ChatInfoMsg infoMsg = JsonHelper.fromJsonSafe(content, ChatInfoMsg.class);
                clipboardManager.setText(infoMsg != null ? infoMsg.text : content);
                ToastUtil.show("复制到剪贴板");
                popupWindow.dismiss();
            }
        });

        contentView.findViewById(R.id.popup_tv_collection).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                MsgBean msg = getMsgList().get(getSelectedPosition());
                // A message already marked collected only gets a toast and the popup closes, so it
                // is never registered twice.
                if (getMsgList().get(getSelectedPosition()).isCollected()) {
                    ToastUtil.show("已收藏");
                    popupWindow.dismiss();
                    return;
                }
                //判断消息类型
                if (msg.isTextInfoMsgType() || msg.isChatInfoMsgType()) {
                    //如果直接收藏文字
                    saveCollection(null, null, msg);
                } else {
                    //如果语音收藏 在收藏的时候去判断文件大小
                    String local_url = msg.getLocal_url();
                    // The file length is computed only for the log line below; it does not affect
                    // what happens.
                    long length = TextUtils.isEmpty(local_url) ? 0 : new File(local_url).length();
                    ImLogger.getInstance().logWarn(msg + "--" + length);
                    // Voice-like messages go through handleMsgClick, which downloads first when
                    // needed, then uploads and registers.
                    handleMsgClick(getMsgList().get(getSelectedPosition()));
                }

                popupWindow.dismiss();


            }
        });

        this.popupWindow.setContentView(contentView);

    }


    /**
     * Seconds to a short label: 45 gives "45\"", 75 gives 1 minute and 15 seconds, "1'15\"".
     * Exactly 60 stays "60\"" because the test is strictly greater than 60.
     */
    public String formatDuration(long duration) {
        String durationDesc = duration + "\"";
        if (duration > 60) {
            int mimute = (int) (duration / 60);
            int second = (int) (duration % 60);
            durationDesc = String.format("%d'%d\"", mimute, second);
        }
        return durationDesc;
    }


    /**
     * The shared end point of every collection failure: the download limit, an upload error, a
     * failed registration task or an unsuccessful response.
     */
    private void onCollectFailed() {
        ImLogger.getInstance().logDebug("收藏消息失败");
        ToastUtil.show("收藏消息失败");
    }

    /**
     * Used by the popup handlers and the collection callback, which run after the long press that
     * set the value.
     */
    private int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Every count, lookup and bind reads the manager's list on each call; the adapter keeps no
     * list of its own.
     */
    private List<MsgBean> getMsgList() {
        return getImManager().getMsgList();
    }

    public MsgBean getMsgAt(int position) {
        return getMsgList().get(position);
    }

    /**
     * Codes 5 and 6 reuse the right and left voice layouts, and setupContent hides the voice parts
     * for them. Codes 2 and 4, like 100, fall to the unknown layout.
     */
    public MsgViewHolder createHolder(ViewGroup parent, int type) {
        View itemView = null;
        switch (type) {
            case 0:
                // Inflating with a null parent drops the layout's own root parameters; the
                // MsgViewHolder constructor puts them back.
                itemView = View.inflate(getActivity(), R.layout.item_msg_info_layout, null);
                return new MsgViewHolder(itemView);
            case 1:
                itemView = View.inflate(getActivity(), R.layout.item_msg_right_audio_layout, null);
                return new MsgViewHolder(itemView);
            case 3:
                itemView = View.inflate(getActivity(), R.layout.item_msg_left_audio_layout, null);
                return new MsgViewHolder(itemView);
            case 5:
                itemView = View.inflate(getActivity(), R.layout.item_msg_right_audio_layout, null);
                return new MsgViewHolder(itemView);
            case 6:
                itemView = View.inflate(getActivity(), R.layout.item_msg_left_audio_layout, null);
                return new MsgViewHolder(itemView);
            case 7:
                itemView = View.inflate(getActivity(), R.layout.item_chat_with_dooba, null);
                return new MsgViewHolder(itemView);
            case 8:
                itemView = View.inflate(getActivity(), R.layout.item_msg_left_cartoon_layout, null);
                return new MsgViewHolder(itemView);
            case 9:
                itemView = View.inflate(getActivity(), R.layout.item_msg_right_audio_cartoon, null);
                return new MsgViewHolder(itemView);
            case 10:
                itemView = View.inflate(getActivity(), R.layout.item_class_push, null);
                return new MsgViewHolder(itemView);

            default:
                itemView = View.inflate(getActivity(), R.layout.item_msg_unknown_layout, null);
                return new MsgViewHolder(itemView);
        }
    }

    /**
     * Safe to call whether or not the popup is showing.
     */
    public void dismissPopup() {
        if (this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }


    /**
     * 收藏消息处理
     *
     * @param msgBean
     */
    public void handleMsgClick(MsgBean msgBean) {
        // Only checks that a path string is present; it does not check that the file still exists
        // on disk.
        String local_url = getLocalUrl(msgBean);

        if (!TextUtils.isEmpty(local_url)) {
            collectMsg(msgBean, local_url);
            return;
        }
        //本地没有语音文件则先下载再收藏
        downloadVoice(msgBean, 0);

    }


    /**
     * Recomputes the type from the message, as getItemViewType does, so the holder received was
     * inflated for this same code.
     */
    public void bindHolder(MsgViewHolder itemView, int position) {

        MsgBean msg = getMsgAt(position);

        Logger.debug("IM_Fragment", msg + "");

        int msgType = getMsgType(msg);
        switch (msgType) {
            // System rows only fill the top time line with time and content; no avatar, listener
            // or spot is set.
            case 0://系统消息
                itemView.setTimeAndContent(msg);
                break;
            case 1://自己语音
                itemView.bind(msg, position, msgType);
                break;
            // Self picture-book rows bind nothing and show the unknown layout as inflated.
            case 2://自己发的绘本
                break;
            case 3://别人发的语音
                itemView.bind(msg, position, msgType);
                break;
            // Other-sender picture-book rows, like code 100, are left unbound.
            case 4://别人发的绘本
                break;
            case 5://自己发送文字消息
                itemView.bind(msg, position, msgType);
                break;
            case 6://别人发给自己文字消息
                itemView.bind(msg, position, msgType);
                break;
            case 7://和其他小朋友聊天
                itemView.bind(msg, position, msgType);
                break;
            case 8://和其他小朋友聊天收到绘本
                itemView.bind(msg, position, msgType);
                break;
            case 9://和其他小朋友聊天时发的绘本
                itemView.bind(msg, position, msgType);
                break;
            case 10://老师推荐音频
                itemView.bind(msg, position, msgType);
                break;

        }
    }

    public Activity getActivity() {
        return fragment.getActivity();
    }

    /**
     * Compares the cached user id with the sender; TextUtils.equals also counts two nulls as
     * equal.
     */
    public boolean isSelfMsg(MsgBean msg) {
        String userId = getImManager().getCachedUserId();
        return TextUtils.equals(userId, msg.getFrom());
    }


    /**
     * The message list, relations, baby info and playback all live in this singleton, which
     * several methods here share.
     */
    public ChatMessageManager getImManager() {
        return ChatMessageManager.getInstance();
    }


    @Override
    public int getItemCount() {
        return getMsgList().size();
    }

    /**
     * The code returned here comes back as viewType in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        MsgBean msg = getMsgAt(position);
        int msgType = getMsgType(msg);
        return msgType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MsgViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * One holder class for every layout. Views a layout lacks come back null from findViewById, so
     * each bind path touches only the views its types' layouts contain.
     */
    public class MsgViewHolder extends RecyclerView.ViewHolder {
        AnimImageView voiceAnim;
        TextView durationText;
        ImageView iconView;
        ImageView unreadSpot;
        ImageView resendSpot;
        TextView nickNameText;
        TextView topTimeText;
        TextView contentText;
        LinearLayout msgContainer;
        SimpleDraweeView meTalkView;

        /**
         * 200000 ms is 3 minutes 20 seconds; a larger gap from the previous message starts a new
         * time header.
         */
        private final long timeGapMs = 200000;
        /**
         * The pattern used both to format and, inside formatRelativeTime, to read back the time
         * string.
         */
        private String timeFormat = "yyyy.MM.dd  HH:mm:ss";

        public MsgViewHolder(View itemView) {
            super(itemView);
            // Restores full-width, wrap-height parameters lost by inflating with a null parent, so
            // every row spans the list.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            voiceAnim = (AnimImageView) itemView.findViewById(R.id.av_voice);
            durationText = (TextView) itemView.findViewById(R.id.tv_duration);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            unreadSpot = (ImageView) itemView.findViewById(R.id.unread_spot);
            resendSpot = (ImageView) itemView.findViewById(R.id.resend_spot);
            nickNameText = (TextView) itemView.findViewById(R.id.tv_nick_name);
            topTimeText = (TextView) itemView.findViewById(R.id.tv_top);
            contentText = (TextView) itemView.findViewById(R.id.tv_text);
            msgContainer = (LinearLayout) itemView.findViewById(R.id.msg_container);
            meTalkView = (SimpleDraweeView) itemView.findViewById(R.id.me_talk);
        }

        /**
         * Bubble padding in dp grows along a sine curve: 2 s or less gives 0, 30 s gives
         * 90·sin(π/4) ≈ 63, and 60 s gives the maximum of 90.
         */
        private int getVoiceWidth(long duration) {
            if (duration <= 2) return 0;
            double w = (duration / 60.0) * (Math.PI / 2);
            int newWidth = (int) (90 * Math.sin(w));
            return newWidth;
        }


        /**
         * For example 1499 ms gives 1 s, 1500 ms gives 2 s, and 300 ms rounds to 0 and is raised
         * to 1.
         */
        private long parseDurationSec(String cutent) {
            // 毫秒四舍五入到秒，最少1秒
            long duration = (Long.parseLong(cutent) + 500) / 1000;
            if (duration == 0) {
                duration = 1;
            }
            return duration;
        }

        private void setupContent(final MsgBean msg, int msgType) {
            // Voice rows hide the text view and show the duration label and animation; the
            // duration comes from the content's millisecond count.
            if (msgType == 1 || msgType == 3) {
                //语音信息
                contentText.setVisibility(View.GONE);
                durationText.setVisibility(View.VISIBLE);
                voiceAnim.setVisibility(View.VISIBLE);
                long duration = parseDurationSec(msg.getContent());
                final String formatDuration = formatDuration(duration);
                durationText.setText(formatDuration);
                // A 30 s clip gives 63 dp, which widens the bubble on the side away from the
                // avatar.
                int newWidth = getVoiceWidth(duration);
                if (msgType == 1 || msgType == 5) {
                    //自己的消息
                    durationText.setTextColor(fragment.getResources().getColor(R.color.tag_black));
                    // Self bubbles pad on the right in black text, and other-sender bubbles pad on
                    // the left in white text.
                    durationText.setPadding(0, 0, AndroidUtil.dpToPx(getActivity(), newWidth), 0);
                } else {
                    //别人的消息
                    durationText.setTextColor(fragment.getResources().getColor(R.color.white));
                    durationText.setPadding(AndroidUtil.dpToPx(getActivity(), newWidth), 0, 0, 0);
                }

            } else if (msgType == 6) {
                //设置文字消息
                resendSpot.setVisibility(View.GONE);
                unreadSpot.setVisibility(View.GONE);
                voiceAnim.setVisibility(View.GONE);
                contentText.setVisibility(View.VISIBLE);
                durationText.setVisibility(View.GONE);
                // Text rows show the ChatInfoMsg text when the content parses as one, otherwise
                // the raw content.
                ChatInfoMsg infoMsg = JsonHelper.fromJsonSafe(msg.getContent(), ChatInfoMsg.class);
                if (infoMsg == null) {
                    contentText.setText(msg.getContent());
                } else {
                    contentText.setText(infoMsg.text);
                }
            } else if (msgType == 5) {
                //设置文字消息
                resendSpot.setVisibility(View.GONE);
                unreadSpot.setVisibility(View.GONE);
                voiceAnim.setVisibility(View.GONE);
                contentText.setVisibility(View.VISIBLE);
                durationText.setVisibility(View.GONE);
                ChatInfoMsg infoMsg = JsonHelper.fromJsonSafe(msg.getContent(), ChatInfoMsg.class);
                if (infoMsg == null) {
                    // Same handling as the other-sender text branch; only the layout differs.
                    contentText.setText(msg.getContent());
                } else {
                    contentText.setText(infoMsg.text);
                }
            } else if (msgType == 10) {
                //老师推送的音频
                TextView view = (TextView) itemView.findViewById(R.id.push_track_name);
                ImageView img = (ImageView) itemView.findViewById(R.id.push_cover);
                // Class story content is TeacherPushStoryMsg JSON; when it does not parse, the row
                // keeps whatever cover and name it last showed.
                TeacherPushStoryMsg teacherPushStoryMsg = JsonHelper.fromJsonSafe(msg.getContent(), TeacherPushStoryMsg.class);
                if (teacherPushStoryMsg == null || msgType == 0) {
                    return;
                }
                // Shows a loading placeholder while the album cover loads, and the default album
                // image if it fails.
                AppFacade.getImageLoader(getActivity()).load(teacherPushStoryMsg.albumCover).placeholder(R.drawable.img_loading).error(R.drawable.ablum_normal).into(img);
                view.setText(teacherPushStoryMsg.trackName);
            } else {
                //和其他小朋友聊天
                TextView text = (TextView) itemView.findViewById(R.id.tv_time);
                // Reached only for code 7, because bind sends codes 8 and 9 elsewhere. The content
                // must parse as ChatMsg for its timestamp to be read.
                final ChatMsg chatMsg = JsonHelper.fromJsonSafe(msg.getContent(), ChatMsg.class);
                text.setText(DateUtils.formatMillisWith(chatMsg.timestamp, "HH:mm"));
                // Tapping the chat card opens ChatDActivity with the parsed ChatMsg passed as a
                // serializable extra.
                itemView.findViewById(R.id.chat_info).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ChatDActivity.class);
                        AndroidUtil.putSerializableParam1(intent, chatMsg);
                        getActivity().startActivity(intent);

                    }
                });
            }

            //文字与预设语句相同时显示对应动图
            if (msgType == 5 || msgType == 6) {
                // When a text message equals one of sixteen preset phrases, the bubble is replaced
                // by a matching animated image; only non-empty text is checked.
                ChatInfoMsg infoMsg = JsonHelper.fromJsonSafe(msg.getContent(), ChatInfoMsg.class);
                String info;
                if (infoMsg != null) {
                    info = infoMsg.text;
                } else {
                    info = msg.getContent();
                }
                if (!TextUtils.isEmpty(info)) {

                    // -1 means no phrase matched and the normal bubble stays.
                    int resId = -1;

                    if (String.format("宝宝棒棒哒，%s好喜欢好喜欢你呀，让我做你的小粉丝吧",
                            AppFacade.getEngine().getRelation()).equals(info)) {
                        // Some phrases are templates filled with the current user's relation at
                        // bind time, so the same text only matches while that relation stays the
                        // same.
                        resId = R.drawable.metalk_gif_1;
                    } else if (String.format("宝宝不要生气啦，%s最喜欢看你笑，嘻嘻嘻",
                            AppFacade.getEngine().getRelation()).equals(info)) {
                        resId = R.drawable.metalk_gif_2;

                    } else if (String.format("宝宝不要看电视了，和%s玩一会吧，%s想你了",
                            AppFacade.getEngine().getRelation(), AppFacade.getEngine().getRelation()).equals(
                            info)) {
                        resId = R.drawable.metalk_gif_3;

                    } else if (String.format("宝宝哭，%s会难过。不要哭了，我们一起来跳舞吧",
                            AppFacade.getEngine().getRelation()).equals(info)) {
                        resId = R.drawable.metalk_gif_4;
                    } else if (String.format("你一直在和手机玩，是不是把%s忘了，%s好伤心",
                            AppFacade.getEngine().getRelation(),
                            AppFacade.getEngine().getRelation()).equals(info)) {
                        resId = R.drawable.metalk_gif_5;
                    } else if ("吃饭时间到了，和爸爸妈妈比赛，看谁吃的多".equals(info)) {
                        resId = R.drawable.metalk_gif_6;
                    } else if (String.format("绘本在哪里？%s想和宝宝一起读绘本",
                            AppFacade.getEngine().getRelation()).equals(info)) {
                        resId = R.drawable.metalk_gif_7;
                    } else if ("不管有没有口渴，一定要按时喝水哦，多喝水就不会生病了".equals(info)) {
                        resId = R.drawable.metalk_gif_8;
                    } else if ("做个有礼貌的好孩子，不打架，不骂人，人人都会喜欢你".equals(info)) {
                        resId = R.drawable.metalk_gif_9;
                    } else if ("起床喽！起床喽！在床上那个小懒虫赶紧起床了，太阳公公都出来工作了".equals(info)) {
                        resId = R.drawable.metalk_gif_10;
                    } else if ("小朋友，你在幼儿园里有几个好朋友？去找他们玩吧".equals(info)) {
                        resId = R.drawable.metalk_gif_11;
                    } else if ("小朋友该刷牙了，左刷刷，右刷刷，刷的牙齿白花花".equals(info)) {
                        resId = R.drawable.metalk_gif_12;
                    } else if ("小朋友睡觉吧，梦里你会遇见一只可爱的小动物".equals(info)) {
                        resId = R.drawable.metalk_gif_13;
                    } else if ("我们来洗洗手吧，手上有好多细菌小虫，用点香皂消灭它".equals(info)) {
                        resId = R.drawable.metalk_gif_14;
                    } else if ("宝宝快去洗澡，带上你的小鸭子吧，它也该洗澡了".equals(info)) {
                        resId = R.drawable.metalk_gif_15;
                    } else if ("爱运动的宝宝会越来越强壮".equals(info)) {
                        resId = R.drawable.metalk_gif_16;
                    }

                    // Shows exactly one of the two views: the animated image for a match, the text
                    // bubble otherwise.
                    if (resId != -1) {
                        msgContainer.setVisibility(View.GONE);
                        meTalkView.setVisibility(View.VISIBLE);
                    } else {
                        msgContainer.setVisibility(View.VISIBLE);
                        meTalkView.setVisibility(View.GONE);
                    }
                    // Called with -1 too when nothing matched.
                    AppFacade.showResImage(meTalkView, resId);
                }

            }
        }

        /**
         * Adds a fixed image-processing query to the url, cross-fades it into the avatar view
         * cropped to a circle, and uses the given resource as the error image.
         */
        private void loadCover(InfoBase user, int defaultIconResId) {
            AppFacade.getImageLoader(getActivity()).load(user.image + "?imageView2/0/w/120").crossFade().placeholder(R.drawable.img_loading).error(
                    defaultIconResId).centerCrop().bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(getActivity()).getBitmapPool())
            }).into(
                    iconView);
        }


        private String formatTime(MsgBean msg) {
            // The time is first formatted with timeFormat, and that string and the same pattern go
            // to formatRelativeTime, so both must use one pattern.
            CharSequence format = DateFormat.format(timeFormat, msg.getTime());
            String formatTime = TimeFormatUtils.formatRelativeTime((String) format, timeFormat);
            return formatTime;
        }

        /**
         * Chooses the bubble background, avatar, nickname and avatar tap action. A known relation
         * is used first; without one, the message kind picks among three fallbacks.
         */
        private void setupAvatar(MsgBean msg, int type) {
            // A relation is found only for senders in the recent-contacts data held by the
            // manager.
            final RelationBean relation = getImManager().findRelationByUserId(msg.getFrom());
            if (relation == null) {
                //不是最近联系人显示baby自己的
                if (msg.isChatOtherMsgType() || msg.isChatOtherCartoonMsgType()) {
                    // Chat-with-others messages take the avatar from the head field of the
                    // ChatInfoMsg content and clear the nickname.
                    msgContainer.setBackgroundResource(R.drawable.other_bubble);
                    ChatInfoMsg infoMsg = JsonHelper.fromJsonSafe(msg.getContent(), ChatInfoMsg.class);
                    if (infoMsg != null) {
                        AppFacade.getImageLoader(getActivity()).load(infoMsg.head + "?imageView2/0/w/120").crossFade().placeholder(R.drawable.img_loading)
                                .error(R.drawable.anchor_head).centerCrop().bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(getActivity()).getBitmapPool())
                        }).into(iconView);
                        nickNameText.setText("");
                    }
                } else if (msg.getType() == MsgBean.Type.ClassWithOther || msg.getType() == MsgBean.Type.ClassAudio || msg.getType() == MsgBean.Type.ClassStory || (msg.isAudioType() && !TextUtils.equals(msg.getTo()   /*将消息接收方与宝宝id进行比较*/,
                        AppFacade.getEngine().getGroupId()))) {
                    // Class messages, and voice sent to someone other than the current group id,
                    // use the other-sender bubble. They take their avatar and name from
                    // ChatInfoMsg content, except for system code 0.
                    msgContainer.setBackgroundResource(R.drawable.other_bubble);
                    ChatInfoMsg infoMsg = JsonHelper.fromJsonSafe(msg.getContent(), ChatInfoMsg.class);
                    if (infoMsg != null && type != 0) {
                        AppFacade.getImageLoader(getActivity()).load(infoMsg.head).crossFade().placeholder(R.drawable.img_loading).error(R.drawable.anchor_head).centerCrop().bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(getActivity()).getBitmapPool())
                        }).into(iconView);
                        nickNameText.setText(infoMsg.name);
                    }

                    // User info JSON is applied after the content, so when both parse, its image
                    // and nickname win.
                    UserMsgBean userBean = JsonHelper.fromJsonSafe(msg.getUserInfo(), UserMsgBean.class);
                    if (userBean != null) {
                        AppFacade.getImageLoader(getActivity()).load(userBean.image).crossFade().placeholder(R.drawable.img_loading).error(R.drawable.anchor_head).centerCrop().bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(getActivity()).getBitmapPool())
                        }).into(iconView);
                        nickNameText.setText(userBean.nickname);
                    }
                } else {
                    // The remaining case shows the baby's own avatar and name, and tapping the
                    // avatar opens the baby editor.
                    msgContainer.setBackgroundResource(R.drawable.baby_bubble);
                    loadCover(getImManager().getBabyInfo(), getImManager().getHeadIconRes());
                    nickNameText.setText(getImManager().getBabyInfo().name);

                    iconView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //编辑baby头像
                            EditBabyActivity.start(getActivity(), EditBabyActivity.class, null);
                        }
                    });
                }
            } else {
                //是最近联系人USER
                loadCover(relation, getAvatarResId(relation.relation));

                // Only codes 3 and 6 count as other-sender here and show the relation as nickname;
                // every other code gets the self bubble.
                if (type == 3 || type == 6) {
                    //别人的消息
                    msgContainer.setBackgroundResource(R.drawable.other_bubble);
                    nickNameText.setText(relation.relation);
                } else {
                    //自己的信息
                    msgContainer.setBackgroundResource(R.drawable.self_bubble);
                }

                // Tapping a known contact's avatar opens the member view for that relation.
                iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //查看成员信息
                        ShowMemberActivity.launch2(getActivity(), relation);
                    }
                });
            }

        }

        private void setupTime(MsgBean msg, int position) {
            // set time
            if (position == 0 || msg.isUsedToBeTopOne() || (msg.getTime() - getMsgList().get(position - 1).getTime() > timeGapMs)) {
                topTimeText.setVisibility(View.VISIBLE);
                topTimeText.setText(formatTime(msg));
            } else {
                topTimeText.setVisibility(View.GONE);
            }
        }

        /**
         * Listeners keep the message and position of this bind; because holders are recycled,
         * every bind sets them again.
         */
        private void setupListeners(final MsgBean msg, final int position) {
            msgContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImLogger.getInstance().logDebug("click");
                    // Marks the message read locally and hides its spot on the first tap, whatever
                    // the message type.
                    unreadSpot.setVisibility(View.GONE);
                    msg.setRead(true);
                    if (msg.isAudioType()) {
                        // Voice taps hide the fragment footer, then let the manager start or stop
                        // playback, driving this row's animation view.
                        fragment.hideFooter();
                        getImManager().togglePlayMsg(msg, voiceAnim);
                    } else if (msg.getType() == MsgBean.Type.ClassStory) {
                        fragment.playStoryMessage(msg);
                    }
                }
            });
            // Returning true in every branch consumes the long press, so no plain click follows
            // it.
            msgContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Both chat-with-others kinds ignore long presses and show no popup.
                    if (msg.isChatOtherMsgType()) {
                        return true;
                    } else if (msg.isChatOtherCartoonMsgType()) {
                        return true;
                    } else {
                        // Must be stored before the popup shows, since every popup handler and the
                        // collection callback read it.
                        setSelectedPosition(position);
                        View contentView = popupWindow.getContentView();
                        View viewById = contentView.findViewById(R.id.middle_layout);
                        // Text info messages relabel the share item as copy and show the middle
                        // section; other kinds hide it, below.
                        if (msg.isTextInfoMsgType()) {
                            ((TextView) viewById.findViewById(R.id.popup_tv_share)).setText(
                                    "复制");
                            viewById.setVisibility(View.VISIBLE);
                        } else {
                            //如果是老师推荐的音频则显示
                            if (msg.getType() == MsgBean.Type.ClassStory) {
                                // Class story messages show a confirm dialog instead of the popup;
                                // confirming pushes the track to the current group, and a toast
                                // follows on success.
                                ToastUtil.showDialog(getActivity(), String.format("确定推送这个音频到%s吗?",
                                        AppFacade.getEngine().getProductName()), "提示", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        TeacherPushStoryMsg teacherPushStoryMsg = JsonHelper.fromJsonSafe(msg.getContent(), TeacherPushStoryMsg.class);
                                        AlbumMangger.getInstance().pushTrackinner(null, teacherPushStoryMsg, new AlbumMangger.onPushOkListener() {
                                            @Override
                                            public void pushOk(TrackBean track) {
                                                ToastUtil.showLong(String.format("%s即将临时播放此单曲", AppFacade.getEngine().getProductName()));
                                            }
                                        }, AppFacade.getEngine().getGroupId());
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }, "确定", "取消", true);
                                // Returns before the popup is shown, so class story rows never get
                                // the delete or collect menu.
                                return true;
                            }
                            viewById.setVisibility(View.GONE);
                        }
                        // The popup opens directly below the bubble that was long-pressed.
                        popupWindow.showAsDropDown(msgContainer);
                        return true;
                    }
                }
            });
            // Chat info rows also open the popup from the chat card itself, 80 dp to the right and
            // 15 dp up from its corner; the middle section keeps whatever visibility the last long
            // press left.
            if (msg.isChatInfoMsgType()) {
                itemView.findViewById(R.id.chat_info).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        View contentView = popupWindow.getContentView();
                        View viewById = contentView.findViewById(R.id.middle_layout);
                        {
                            setSelectedPosition(position);
                            popupWindow.showAsDropDown(itemView.findViewById(R.id.chat_info), AndroidUtil.dpToPx(getActivity(), 80f), -AndroidUtil.dpToPx
                                    (getActivity(), 15f));
                        }
                        return true;
                    }
                });
            }


            // Tapping the resend spot asks the manager to send this voice message again for this
            // position.
            resendSpot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //重发任务
                    getImManager().sendVoice(msg, position);
                }
            });
        }


        /**
         * 系统消息：在顶部显示时间和内容
         *
         * @param msgBean
         */
        public void setTimeAndContent(MsgBean msgBean) {
            // System rows show time and content together on the top line, separated by two spaces.
            topTimeText.setText(String.format("%s  %s", formatTime(msgBean), msgBean.getContent()));
        }

        /**
         * 绑定消息数据到视图
         *
         * @param msg
         * @param position
         * @param type
         */
        public void bind(MsgBean msg, int position, int type) {
            // Avatar and time come first for every bound type; the sent and read flags then set
            // the resend and unread spots.
            setupAvatar(msg, type);
            setupTime(msg, position);
            resendSpot.setVisibility(msg.isSentOut() ? View.GONE : View.VISIBLE);
            unreadSpot.setVisibility(msg.isRead() ? View.GONE : View.VISIBLE);
            // Picture-book chat rows (codes 8 and 9) need content as ChatInfoMsg whose text is
            // itself Book JSON. They hide the unread spot and get no setupContent or
            // setupListeners.
            if (type == 9 || type == 8) {
                ChatInfoMsg infoMsg = JsonHelper.fromJsonSafe(msg.getContent(), ChatInfoMsg.class);
                ImageView view = (ImageView) itemView.findViewById(R.id.cartoon_cover);
                ImLogger.getInstance().logWarn("collect" + infoMsg.text);
                view.setVisibility(View.VISIBLE);
                unreadSpot.setVisibility(View.GONE);
                // The book carries the cover image and the id that a tap on the cover uses to open
                // its detail page.
                final MyBookResult.Book book = JsonHelper.fromJsonSafe(infoMsg.text, MyBookResult.Book.class);
                ImLogger.getInstance().logWarn("collect" + book);
                AppFacade.getImageLoader(getActivity()).load(book.image).into(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CartoonDetailActivity.startDetailById(getActivity(), book.bookid, book.image);
                    }
                });
            } else {
                // All other bound codes (1, 3, 5, 6, 7 and 10) fill their content first, then set
                // their listeners.
                setupContent(msg, type);
                setupListeners(msg, position);
            }
        }
    }
}
