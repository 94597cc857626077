/*
 * A family-circle member: user id, role, form of address and mobile, plus the fields inherited
 * from InfoBase.
 */
package com.lannezo.robot.app.appbean.account;

import com.lannezo.robot.app.appbean.info.bean.InfoBase;

/**
 * 家庭圈成员(亲友)
 */
public class RelationBean extends InfoBase {

    public Integer userid;
    /**
     * The no-argument constructor leaves role at 0, the administrator value.
     */
    public int role; //0=>管理员
    public String relation; //称呼
    public String mobile;

    public RelationBean() {
    }

    /**
     * 注册/登录返回的自己的信息
     */
    public RelationBean(RegResult result) {
        // Copies the user's own entry from the registration or login reply; image is an inherited
        // field.
        this.userid = result.userid;
        this.role = result.role;
        this.relation = result.relation;
        this.mobile = result.mobile;
        this.image = result.image;
    }
}
