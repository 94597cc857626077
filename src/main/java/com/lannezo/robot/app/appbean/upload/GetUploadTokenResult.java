/*
 * An upload token, how long it lasts, and the file server address.
 */
package com.lannezo.robot.app.appbean.upload;

import com.lannezo.robot.app.appbean.base.Result;

/**
 * 上传token
 */
public class GetUploadTokenResult extends Result {

    public String uploadtoken;
    public int expires;//有效期
    public String url;//文件服务器地址
}
