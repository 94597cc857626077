/*
 * Request to claim physical picture books. It carries a delivery address in the same fields as
 * AddressAction, plus the list of ApplyCartoon items wanted.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

import java.io.Serializable;
import java.util.List;

/**
 * 申请领取绘本
 */
public class ApplyCartoonAction extends BaseActionData {

    public String receiver;//收件人
    public String mobile;
    public String province;
    public String city;
    public String area;
    public String detail;//详细地址
    public List<ApplyCartoon> booklist;

    /**
     * Each item is built in one constructor call. name, bookid and type describe the book, and num
     * is how many copies are asked for.
     */
    public static class ApplyCartoon implements Serializable {
        public String name;
        public int bookid;
        public int num;//数量
        public int type;//绘本类型

        /**
         * Arguments follow field order. bookid, num and type are all ints, so a swapped order
         * still compiles.
         */
        public ApplyCartoon(String name, int bookid, int num, int type) {
            this.name = name;
            this.bookid = bookid;
            this.num = num;
            this.type = type;
        }
    }
}
