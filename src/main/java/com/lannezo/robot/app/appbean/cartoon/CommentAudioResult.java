package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

/**
 * 评论音频返回
 */
public class CommentAudioResult extends Result {
}
