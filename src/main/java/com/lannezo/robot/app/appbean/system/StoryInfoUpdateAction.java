/*
 * Reports one listening session: story name, category id, seconds listened and report time.
 */
package com.lannezo.robot.app.appbean.system;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 上报听听使用记录
 */
public class StoryInfoUpdateAction extends BaseActionData {

    public String name;//故事名称
    public int categoryid;//分类id
    public int duration;//收听时长,秒
    public long readtime;//上报时间
}
