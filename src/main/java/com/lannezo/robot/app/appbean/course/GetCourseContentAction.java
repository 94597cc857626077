/*
 * Request for one course's content by its content id.
 */
package com.lannezo.robot.app.appbean.course;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 查询课程内容
 */
public class GetCourseContentAction extends BaseActionData {

    public String contentid;//课程内容id
}
