/*
 * Response listing the saved delivery addresses, each with receiver, phone and a four-part
 * address.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

/**
 * 收货地址
 */
public class AddressResult extends Result {

    public List<Addresss> addresss;

    public static class Addresss implements Serializable {
        public int id;
        public String receiver;//收件人
        public String mobile;
        public String province;
        public String city;
        public String area;
        public String detail;//详细地址
        /**
         * Code that walks addresss must check this flag, because the "add address" row sits in the
         * same list as the real addresses.
         */
        public boolean AddAddress;//列表中"添加地址"的一项
    }
}
