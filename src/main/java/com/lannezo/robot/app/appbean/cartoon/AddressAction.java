/*
 * One request shape serves adding, editing and deleting a delivery address. The id field names the
 * address the request applies to.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 添加/修改/删除收货地址
 */
public class AddressAction extends BaseActionData {

    public int id;//地址id
    public String receiver;//收件人
    public String mobile;
    public String province;
    public String city;
    public String area;
    public String detail;//详细地址
}
