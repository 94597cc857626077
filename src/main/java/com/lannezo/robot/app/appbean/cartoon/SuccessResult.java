package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

/**
 * 操作结果
 */
public class SuccessResult extends Result {
}
