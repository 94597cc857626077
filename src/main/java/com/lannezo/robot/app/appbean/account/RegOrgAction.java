/*
 * One request class for organisation registration, login, password reset and profile change. It
 * carries the credentials and the organisation's name, phone, image, address by province, city,
 * area and detail, and its description.
 */
package com.lannezo.robot.app.appbean.account;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 机构注册/登录/重置密码/修改机构信息
 */
public class RegOrgAction extends BaseActionData {

    public String mobile;//手机号
    public String verifycode;//验证码
    public String password;
    public String name;//机构名称
    public String telephone;//机构电话
    public String image;//机构图片
    public String province;
    public String city;
    public String area;
    public String detail;//详细地址
    public String desc;//机构简介
}
