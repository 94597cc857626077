/*
 * Request for a baby reading plan, selected by age and month.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 查询宝宝阅读计划
 */
public class BabyPlanAction extends BaseActionData {

    public int age;
    public int month;
}
