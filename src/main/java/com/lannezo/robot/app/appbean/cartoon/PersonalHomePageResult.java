package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

/**
 * 个人主页
 */
public class PersonalHomePageResult extends Result {
}
