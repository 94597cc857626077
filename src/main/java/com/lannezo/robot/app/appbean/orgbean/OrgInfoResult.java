/*
 * Library information; its Rule type, with id, name, value and type, is also what AddRuleAction
 * sends.
 */
package com.lannezo.robot.app.appbean.orgbean;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;

/**
 * 绘本馆信息
 */
public class OrgInfoResult extends Result {

    /**
     * 绘本馆规则
     */
    public static class Rule implements Serializable {
        public int id;
        public String name;
        public String value;
        public String type;
    }
}
