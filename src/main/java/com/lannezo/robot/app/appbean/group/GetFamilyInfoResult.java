/*
 * Family circle details: the baby and hardware ids, the hardware type, the invite link and code,
 * and the members.
 */
package com.lannezo.robot.app.appbean.group;

import com.lannezo.robot.app.appbean.account.RelationBean;
import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

/**
 * 家庭圈信息
 */
public class GetFamilyInfoResult extends Result {

    public Integer babyid;
    public Integer hardwareid;
    public String hardwaretype;
    public String url;//家庭圈邀请链接
    public String code;//家庭圈邀请码
    public List<RelationBean> relations;//家庭圈成员
}
