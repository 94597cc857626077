/*
 * My courses: the baby's age as text and the recommended courses, each pointing at its content
 * through contentid for GetCourseContentAction.
 */
package com.lannezo.robot.app.appbean.course;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

/**
 * 我的课程
 */
public class GetCourseResult extends Result {

    public String age;//宝宝年龄,如 "3岁"
    public List<Recommend> courses;

    public static class Recommend implements Serializable {
        public String age;//课程适合的年龄
        public String contentid;//课程内容id
    }
}
