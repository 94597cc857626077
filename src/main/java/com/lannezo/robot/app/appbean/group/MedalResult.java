/*
 * One category of medals, listing each medal with its name, image and whether it has been earned.
 */
package com.lannezo.robot.app.appbean.group;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

/**
 * 一类勋章
 */
public class MedalResult extends Result {

    public String type;//勋章类别
    public List<MedalsBean> medals;

    public static class MedalsBean implements Serializable {
        public String type;//所属类别
        public String name;
        public String image;
        public boolean isget;//是否已获得
    }
}
