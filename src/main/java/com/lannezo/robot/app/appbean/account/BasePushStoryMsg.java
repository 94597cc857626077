/*
 * Fields shared by story messages pushed to a device: category, album and track ids, names, cover,
 * play URL and position. Setters exist only for category, album id, track id and URL, so the other
 * fields are assigned directly.
 */
package com.lannezo.robot.app.appbean.account;

/**
 * 推送给设备的故事消息的公共部分(家长推送 PushStoryMsg, 老师推送 TeacherPushStoryMsg)
 */
public class BasePushStoryMsg {

    public String categoryid;//分类id
    public String ablumid;//专辑id
    public String trackId;//声音id
    public String albumName;
    public String albumCover;
    public String trackName;
    public String url;//播放地址
    /**
     * Integer rather than int, so it stays null when no position is given.
     */
    public Integer position;//声音在专辑中的位置

    public String getCategoryid() {
        return categoryid;
    }

    public String getAblumid() {
        return ablumid;
    }

    public String getTrackId() {
        return trackId;
    }

    public String getUrl() {
        return url;
    }

    public Integer getPosition() {
        return position;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public void setAblumid(String ablumid) {
        this.ablumid = ablumid;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
