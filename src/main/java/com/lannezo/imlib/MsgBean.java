/*
 * Holds one chat message as a serializable bean that can be built from a stored row, from local
 * audio or text input, or from an incoming Hyphenate EMMessage. The EMMessage constructor copies
 * sender and recipient, then reads the body as either text or voice; for text, defineType turns
 * the integer MsgType attribute into a Type constant. Both paths also read class and user info
 * under the keys defined in IMAgent. The local constructors share setBaseInfo, which marks the
 * bean read and stamps the current time. Every isXxx type predicate and isIMMsg only compares the
 * stored Type, so a bean whose type was never set answers false to all of them.
 */
package com.lannezo.imlib;

import android.text.TextUtils;

import com.lannezo.util.Logger;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.exceptions.HyphenateException;

import java.io.Serializable;

public class MsgBean implements Serializable {

    public String groupid;
    String text;
    /**
     * Key of the integer attribute that defineType reads to choose a Type for text messages.
     */
    public final static String MsgType = "MsgType";
    private final static String TAG = "IM_FUNC";

    /**
     * The row constructor resolves its type string with Type.valueOf, so a string must match a
     * constant's name exactly; renaming a constant makes strings built from the old name fail with
     * IllegalArgumentException.
     */
    public enum Type {
        Txt, Audio, Cartoon, Alarm, Upgrade, TransferOwner, ReleaseTA, ReBindOk, Invitation, RecordCartoon,
        DIYCartoon, DIYCartoonDel, Bind, PushAllAblum, PushTrack, DemoModel, LocalStory, ListionStory,
        ReqTAStatus, TAStatusInfo, TextInfoMsg, ChatInfoMsg, SetReadingModeMsg, GotoStatusMsg, ChatWithOther, ChatWithOtherCartoon
        , ClassStory, ClassAudio, ClassWithOther
    }

    /**
     * The boxed id, time and flag arguments are unboxed by the setters, so a null in any of them
     * throws NullPointerException; a null type string also throws NullPointerException, and an
     * unknown one throws IllegalArgumentException.
     */
    public MsgBean(Long id, String type, String from, String to, String content, String remote_url, String local_url, Long time, Boolean hasRead, Boolean hasSendOut, Boolean hasCollected) {
        setId(id);
        setType(Type.valueOf(type));
        setFrom(from);
        setTo(to);
        setContent(content);
        setRemote_url(remote_url);
        setLocal_url(local_url);
        setTime(time);
        setRead(hasRead);
        setSentOut(hasSendOut);
        setCollected(hasCollected);
    }

    /**
     * Audio message backed by a local file; the content holds the audio length.
     */
    public MsgBean(Integer from, String to, int time, String id_, boolean isReadedChat) {
        // The argument named to is stored as the local file path, not as the recipient; the
        // recipient comes from id_ inside setBaseInfo.
        setLocal_url(to);
        // The int time becomes the content string, so a length of 12 is stored as "12".
        setBaseInfo(from, id_, String.valueOf(time), isReadedChat, Type.Audio);
    }

    public MsgBean(EMMessage message) {
        setFrom(message.getFrom());
        setTo(message.getTo());
        // The timestamp is the moment the bean is built, not a time carried by the message.
        setTime(System.currentTimeMillis());
        setRead(false);
        // Incoming messages start unread, and the sent-out flag is set to true.
        setSentOut(true);

        // Any type other than TXT is read as a voice body, so callers must pass only text or voice
        // messages; another body type throws ClassCastException on the cast.
        if (message.getType() != EMMessage.Type.TXT) {
            setType(Type.Audio);
            setRemote_url(((EMVoiceMessageBody) message.getBody()).getRemoteUrl());
            setLocal_url(((EMVoiceMessageBody) message.getBody()).getLocalUrl());
            // The voice length is kept as a string, in the same form the local audio constructor
            // stores it.
            setContent(String.valueOf(((EMVoiceMessageBody) message.getBody()).getLength()));
            try {
                // Class info is read first; if that read throws, the user info read is skipped too
                // and both fields stay null.
                setClassInfo(message.getStringAttribute(IMAgent.EM_CLASS_INFO));
                setUserInfo(message.getStringAttribute(IMAgent.EM_USER_INFO));
            }catch (HyphenateException e){
                e.printStackTrace();
            }

        } else {
            // defineType runs before the content is set and can leave the type null if the MsgType
            // attribute cannot be read.
            defineType(message);
            setContent(((EMTextMessageBody) message.getBody()).getMessage());
            try {
                setClassInfo(message.getStringAttribute(IMAgent.EM_CLASS_INFO));
                setUserInfo(message.getStringAttribute(IMAgent.EM_USER_INFO));
            }catch (HyphenateException e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Same as the five-argument constructor except that chatWithSomeBody is also stored.
     */
    public MsgBean(Type type, Integer from, String content, String id_, String chatWithSomeBody, boolean isReadedChat) {
        setChatWithSomeBody(chatWithSomeBody);
        setBaseInfo(from, id_, content, isReadedChat, type);
    }

    public MsgBean(Type type, Integer from, String content, String id_, boolean isReadedChat) {
        setBaseInfo(from, id_, content, isReadedChat, type);
    }

    /**
     * Maps the integer MsgType attribute to a Type; for example a value of 3 yields Invitation and
     * 17 yields TextInfoMsg.
     */
    private void defineType(EMMessage message) {

        try {
            int msgType = message.getIntAttribute(MsgType);       //根据attr 定义消息的类型
            Logger.debug(TAG, "设置类型: "+msgType );
            // Txt is the fallback for any value outside 0 to 25, so -1 or 26 both end up as Txt;
            // Audio is never chosen here.
            Type type = Type.Txt;
            switch (msgType) {
                case 0:
                    type = Type.Cartoon;
                    break;
                case 1:
                    type = Type.Alarm;
                    break;
                case 2:
                    type = Type.Upgrade;
                    break;
                case 3:
                    type = Type.Invitation;
                    break;
                case 4:
                    type = Type.TransferOwner;
                    break;
                case 5:
                    type = Type.ReleaseTA;
                    break;
                case 6:
                    type = Type.ReBindOk;
                    break;
                case 7:
                    type = Type.RecordCartoon;
                    break;
                case 8:
                    type = Type.Bind;
                    break;
                case 9:
                    type = Type.PushAllAblum;
                    break;
                case 10:
                    type = Type.DemoModel;
                    break;
                case 11:
                    type = Type.LocalStory;
                    break;
                case 12:
                    type = Type.ListionStory;
                    break;
                case 13:
                    type = Type.DIYCartoon;
                    break;
                case 14:
                    type = Type.DIYCartoonDel;
                    break;
                case 15:
                    type = Type.ReqTAStatus;
                    break;
                case 16:
                    type = Type.TAStatusInfo;
                    break;
                case 17:
                    type = Type.TextInfoMsg;
                    break;
                case 18:
                    type = Type.ChatInfoMsg;
                    break;
                case 19:
                    type = Type.SetReadingModeMsg;
                    break;
                case 20:
                    type = Type.GotoStatusMsg;
                    break;
                case 21:
                    type = Type.ChatWithOther;
                    break;
                case 22:
                    type = Type.ChatWithOtherCartoon;
                    break;
                case 23:
                    type = Type.ClassStory;
                    break;
                case 24:
                    type = Type.ClassAudio;
                    break;

                case 25:
                    type = Type.ClassWithOther;
                    break;
            }
            setType(type);
        } catch (HyphenateException e) {
            e.printStackTrace();
            Logger.error(TAG, "获取自定义类型消息失败：" + e);
        }
    }

    private String from;
    private String to;
    private String content;
    private String remote_url;
    private String local_url;
    private String qiniu_url;
    /**
     * Stays -1 unless the row constructor supplies an id; the other constructors leave it
     * unchanged.
     */
    private long id = -1;
    private Type type;
    private long time;
    private boolean hasRead;
    private boolean hasSendOut;
    private boolean hasCollected;

    /**
     * TextUtils.equals tolerates nulls, so two null senders count as a match.
     */
    public boolean isSpecificFrom(String from){
        return TextUtils.equals(from, getFrom());
    }

    /**
     * True only for Audio, ClassWithOther, ClassStory, ClassAudio, Invitation, TransferOwner,
     * ChatInfoMsg and TextInfoMsg; every other type, including a null type, gives false.
     */
    public boolean isIMMsg() {
        return isAudioType() || getType() == Type.ClassWithOther || getType() == Type.ClassStory || getType() == Type.ClassAudio || isInvitationType() || isTransferOwnerType() || isChatInfoMsgType() || isTextInfoMsgType();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRemote_url() {
        return remote_url;
    }

    public void setRemote_url(String remote_url) {
        this.remote_url = remote_url;
    }

    public String getLocal_url() {
        return local_url;
    }

    public void setLocal_url(String local_url) {
        this.local_url = local_url;
    }

    public String getQiniu_url() {
        return qiniu_url;
    }

    public void setQiniu_url(String qiniu_url) {
        this.qiniu_url = qiniu_url;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isRead() {
        return hasRead;
    }

    public void setRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public boolean isSentOut() {
        return hasSendOut;
    }

    public void setSentOut(boolean hasSendOut) {
        this.hasSendOut = hasSendOut;
    }

    public boolean isCollected() {
        return hasCollected;
    }

    public void setCollected(boolean hasCollected) {
        this.hasCollected = hasCollected;
    }

    public boolean isAudioType() {
        return getType() == Type.Audio;
    }

    public boolean isCartoonType() {
        return getType() == Type.Cartoon;
    }

    public boolean isAlarmType() {
        return getType() == Type.Alarm;
    }

    public boolean isUpgradeType() {
        return getType() == Type.Upgrade;
    }

    public boolean isInvitationType() {
        return getType() == Type.Invitation;
    }

    public boolean isTransferOwnerType() {
        return getType() == Type.TransferOwner;
    }

    public boolean isReleaseTAType() {
        return getType() == Type.ReleaseTA;
    }

    public boolean isReBindOKType() {
        return getType() == Type.ReBindOk;
    }

    public boolean isBindType() {
        return getType() == Type.Bind;
    }

    public boolean isDIYCartoonDel() {
        return getType() == Type.DIYCartoonDel;
    }

    public boolean isTextInfoMsgType() {
        return getType() == Type.TextInfoMsg;
    }

    public boolean isTAStatusInfoType() {
        return getType() == Type.TAStatusInfo;
    }

    public boolean isChatInfoMsgType() {
        return getType() == Type.ChatInfoMsg;
    }

    public boolean isSetReadingModeMsgType() {
        return getType() == Type.SetReadingModeMsg;
    }

    public boolean isGotoStatusMsgType() {
        return getType() == Type.GotoStatusMsg;
    }

    public boolean isRecordCartoonType() {
        return getType() == Type.RecordCartoon;
    }

    public boolean isChatOtherMsgType() {
        return getType() == Type.ChatWithOther;
    }

    public boolean isChatOtherCartoonMsgType() {
        return getType() == Type.ChatWithOtherCartoon;
    }

    public boolean isPushStoryMsg() {
        return getType() == Type.PushAllAblum;
    }

    public boolean isClassPushStoryMsg() {
        return getType() == Type.ClassStory;
    }

    public boolean isDemoModelMsg() {
        return getType() == Type.DemoModel;
    }

    public boolean isLocaStoryMsg() {
        return getType() == Type.LocalStory;
    }

    public boolean isListionStoryMsg() {
        return getType() == Type.ListionStory;
    }

    public boolean isDIYCartoon() {
        return getType() == Type.DIYCartoon;
    }

    public boolean isClassAudioType() {
        return getType() == Type.ClassAudio;
    }

    @Override
    public String toString() {
        // Only the core fields are printed; qiniu_url, classInfo, userInfo, chatWithSomeBody and
        // usedToBeTopOne do not appear in the output.
        return "MsgBean{" +
                "id=" + id +
                ", type=" + type +
                ", from='" + from + '\'' +
                ", to='" + to + '\'' +
                ", content='" + content + '\'' +
                ", remote_url='" + remote_url + '\'' +
                ", local_url='" + local_url + '\'' +
                ", time=" + time +
                ", hasRead=" + hasRead +
                ", hasSendOut=" + hasSendOut +
                ", hasCollected=" + hasCollected +
                '}';
    }

    public boolean isUsedToBeTopOne() {
        return usedToBeTopOne;
    }

    public void setUsedToBeTopOne(boolean usedToBeTopOne) {
        this.usedToBeTopOne = usedToBeTopOne;
    }

    /**
     * False by default, since no constructor here sets it.
     */
    private boolean usedToBeTopOne;

    public String getChatWithSomeBody() {
        return chatWithSomeBody;
    }

    public void setChatWithSomeBody(String chatWithSomeBody) {
        this.chatWithSomeBody = chatWithSomeBody;
    }

    private String chatWithSomeBody;

    private String userInfo;
    private String classInfo;

    public String getUserInfo() {
        return userInfo;
    }

    public String getClassInfo() {
        return classInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public void setClassInfo(String classInfo) {
        this.classInfo = classInfo;
    }

    /**
     * The sender is turned into text with String.valueOf, so a null Integer is stored as the
     * string "null". The parameter named alarm is the Type chosen by the caller. isReadedChat is
     * stored as the sent-out flag. The read flag is always true and the time is the current clock.
     */
    private void setBaseInfo(Integer from, String id_, String content, boolean isReadedChat, Type alarm) {
        setContent(content);
        setType(alarm);
        setFrom(String.valueOf(from));
        setTo(id_);
        setSentOut(isReadedChat);
        setRead(true);
        setTime(System.currentTimeMillis());
    }
}
