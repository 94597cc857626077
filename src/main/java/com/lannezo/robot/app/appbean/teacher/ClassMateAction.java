/*
 * Request for the members of one class, by class id.
 */
package com.lannezo.robot.app.appbean.teacher;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 查询班级成员
 */
public class ClassMateAction extends BaseActionData {

    public int classid;
}
