/*
 * Request that reports listening records in a batch. Each entry holds the audio id and name, the
 * play count, the start time and the seconds listened.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

import java.io.Serializable;
import java.util.List;

/**
 * 上报起跑线收听记录
 */
public class ListenDataAction extends BaseActionData {

    public List<ListenDataBean> datas;

    public static class ListenDataBean implements Serializable {
        public int id;//音频id
        public String name;
        public int times;//收听次数
        public long readtime;//开始收听时间
        public int duration;//收听时长,秒
        /**
         * Defaults to false, so an entry counts as ready to upload only after this is set to true.
         */
        public boolean CanUpload;//收听已结束,可以上报
    }
}
