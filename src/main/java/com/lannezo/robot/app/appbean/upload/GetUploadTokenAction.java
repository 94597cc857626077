/*
 * Request for an upload token for a given service and file type.
 */
package com.lannezo.robot.app.appbean.upload;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 获取上传token
 */
public class GetUploadTokenAction extends BaseActionData {

    public String partner;//上传服务商,如 "qiniu"
    public String type;//上传文件类型
}
