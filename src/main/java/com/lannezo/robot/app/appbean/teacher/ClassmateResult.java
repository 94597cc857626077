/*
 * The members of a class, each given by name and avatar image.
 */
package com.lannezo.robot.app.appbean.teacher;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

/**
 * 班级成员
 */
public class ClassmateResult extends Result {

    public List<Recommond> userlist;

    public static class Recommond implements Serializable {
        public String name;
        public String image;
    }
}
