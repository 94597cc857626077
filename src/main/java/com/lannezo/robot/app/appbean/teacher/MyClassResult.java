/*
 * My classes; each class, Recommond, is itself a Result, carrying ids, name, image and
 * description.
 */
package com.lannezo.robot.app.appbean.teacher;

import com.lannezo.robot.app.appbean.base.Result;

/**
 * 我的班级
 */
public class MyClassResult extends Result {

    /**
     * 一个班级
     */
    public static class Recommond extends Result {
        public String classid;
        public String groupid;//班级聊天群id
        public String name;
        public String image;
        public String desc;
    }
}
