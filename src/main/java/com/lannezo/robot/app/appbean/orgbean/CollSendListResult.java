package com.lannezo.robot.app.appbean.orgbean;

import com.lannezo.robot.app.appbean.base.Result;

/**
 * 收书/送书记录
 */
public class CollSendListResult extends Result {
}
