package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

/**
 * 当天推荐绘本
 */
public class RecBookResult extends Result {
}
