package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

/**
 * 上传自制绘本返回
 */
public class ETCBResult extends Result {
}
