package com.lannezo.robot.app.appbean.orgbean;

import com.lannezo.robot.app.appbean.base.Result;

/**
 * 收书/送书详情
 */
public class CollSendDetailResult extends Result {
}
