/*
 * Returns my information and my baby's together, as a MyInfo and a BabyInfo.
 */
package com.lannezo.robot.app.appbean.info;

import com.lannezo.robot.app.appbean.base.Result;
import com.lannezo.robot.app.appbean.info.bean.BabyInfo;
import com.lannezo.robot.app.appbean.info.bean.MyInfo;

public class GetMineInfoResult extends Result {

    public MyInfo myinfo;
    public BabyInfo babyinfo;
}
