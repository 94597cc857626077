/*
 * Push message that tells the player which story to play or refresh. It reads and writes the
 * album, track and url fields it inherits through overridden accessors. refreshType tells the
 * receiver what to refresh: one position (0), the whole list (1), or an audio picture-book track
 * list (2). toString returns JSON from JsonHelper.toJson, not a hand-built field list.
 */
package com.lannezo.robot.app.appbean.account;

import android.text.TextUtils;

import com.lannezo.robot.phone.util.JsonHelper;

public class PushStoryMsg extends BasePushStoryMsg{
    
    /**刷新整个列表*/
    public static final int REFRESH_TYPE_LIST = 1;
    /**刷新位置*/
    public static final int REFRESH_TYPE_POSITION = 0;

    /**有声绘本播放*/
    public static final int REFRESH_TYPE_TRACKS_LIST = 2;

    /**
     * An int field starts at 0, so a message whose type is never set reads as
     * REFRESH_TYPE_POSITION.
     */
    public int refreshType;//刷新类型:0刷新位置,1刷新列表

    public String playerStatus;
    /**
     * -1 means no album position has been given; because it is an Integer it can also be set to
     * null.
     */
    public Integer albumPosition = -1;//当前位置
    public Integer albumType = 1;//专辑类型: ( 0 绘本列表 1 单个绘本 )
    public boolean playall = false;//是否自动推荐
    public boolean isPlayNow;
    public boolean isListenMsg;//用于区分推送消息是播放还是显示听一听消息,以用来区分的听听听胶囊
    public String tag;
    public boolean isHandle;


    @Override
    public String getCategoryid() {
        return categoryid;
    }

    @Override
    public String getAblumid() {
        return ablumid;
    }

    @Override
    public String getTrackId() {
        return trackId;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public int getRefreshType() {
        return refreshType;
    }

    @Override
    public Integer getPosition() {
        return position;
    }

    public String getTag(){
        return tag;
    }

    @Override
    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    @Override
    public void setAblumid(String ablumid) {
        this.ablumid = ablumid;
    }

    @Override
    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    public void setRefreshType(int refreshType) {
        this.refreshType = refreshType;
    }

    /**
     * Takes a primitive int, so this setter can never set position to null, even though
     * getPosition returns an Integer.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * TextUtils.isEmpty is true for both a null url and a zero-length url, so either counts as
     * having no url.
     */
    public boolean isUrlEmpty(){
        return TextUtils.isEmpty(url);
    }


    public boolean isPlayall() {
        return playall;
    }

    public void setPlayall(boolean playall) {
        this.playall = playall;
    }

    public boolean isPlayNow() {
        return isPlayNow;
    }

    @Override
    public String toString() {
        return JsonHelper.toJson(this);
    }
}
