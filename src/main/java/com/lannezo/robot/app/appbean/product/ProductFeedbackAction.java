/*
 * Product feedback of a given type, with a description and image addresses.
 */
package com.lannezo.robot.app.appbean.product;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 产品反馈
 */
public class ProductFeedbackAction extends BaseActionData {

    public String type;
    public String description;
    public String images;//图片地址,逗号分隔
}
