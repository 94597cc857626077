/*
 * Request to delete or leave a class, or to remove one member; memberid is boxed and may be null.
 */
package com.lannezo.robot.app.appbean.teacher;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 删除班级/退出班级/删除班级成员
 */
public class DelMemberAction extends BaseActionData {

    public int classid;
    public Integer memberid;//成员的userid
}
