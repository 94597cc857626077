/*
 * Request for my courses, fetched a page at a time.
 */
package com.lannezo.robot.app.appbean.course;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 查询我的课程
 */
public class GetCourseAction extends BaseActionData {

    public int pageindex;
    public int pagesize;
}
