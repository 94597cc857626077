/*
 * Push message for a story that a teacher sends. The single constructor fills the inherited album,
 * track and url fields, plus the teacher's head, name and id and the class's id, name and head.
 * toString turns the object into JSON through JsonHelper.
 */
package com.lannezo.robot.app.appbean.account;

import com.lannezo.robot.phone.util.JsonHelper;

public class TeacherPushStoryMsg extends BasePushStoryMsg{


    //老师推送
    public String head;
    public String name;
    public String mineID;
    public String ClassID;
    public String ClassName;
    public String Classhead;


    public TeacherPushStoryMsg(String categoryid, String ablumid, String trackId, String albumName, String albumCover
            , String trackName, String url, String head, String name, String mineID, String className, String classhead, String classID) {
        this.categoryid = categoryid;
        this.ablumid = ablumid;
        this.trackId = trackId;
        this.albumName = albumName;
        this.albumCover = albumCover;
        this.trackName = trackName;
        this.url = url;
        this.head = head;
        this.name = name;
        this.mineID = mineID;
        // The capitalised class fields need no "this." because the lower-case parameters do not
        // shadow them.
        ClassName = className;
        Classhead = classhead;
        ClassID = classID;
    }

    @Override
    public String toString() {
        return JsonHelper.toJson(this);
    }
}
