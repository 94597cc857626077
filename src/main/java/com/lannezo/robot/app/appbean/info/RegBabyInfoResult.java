/*
 * Result of registering a baby: the baby's id and its group id.
 */
package com.lannezo.robot.app.appbean.info;

import com.lannezo.robot.app.appbean.base.Result;

public class RegBabyInfoResult extends Result {

    public Integer babyid;
    public String groupid;
}
