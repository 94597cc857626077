/*
 * Request to create or change a class, with its name and image.
 */
package com.lannezo.robot.app.appbean.teacher;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 创建/修改班级
 */
public class CreatClassAction extends BaseActionData {

    public String name;//班级名称
    public String image;
    public Integer classid;//修改时的班级id,创建时为空
}
