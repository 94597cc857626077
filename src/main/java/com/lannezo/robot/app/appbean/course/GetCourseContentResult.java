package com.lannezo.robot.app.appbean.course;

import com.lannezo.robot.app.appbean.base.Result;

/**
 * 课程内容
 */
public class GetCourseContentResult extends Result {
}
