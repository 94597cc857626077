package com.lannezo.robot.app.appbean.story;

import com.lannezo.robot.app.appbean.base.Result;

/**
 * 故事列表
 */
public class QueryStoryResult extends Result {
}
