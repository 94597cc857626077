/*
 * Adapter that implements StatisticsApi by forwarding each call one-to-one to the static
 * StatsAgent SDK, with no checks of its own; StatisticsManager puts its argument checks in front
 * of it.
 */
package com.lannezo.robot.sdk.stats.impl;

import android.content.Context;

import com.lannezo.robot.sdk.stats.StatisticsApi;
import com.stats.agent.StatsAgent;

import java.util.Map;

/**
 * 基于友盟的统计框架
 */
public class UmengStatisticsAdapter implements StatisticsApi {

    @Override
    public void onResume(Context context) {
        StatsAgent.onResume(context);
    }

    /**
     * 上报运营事件
     *
     * @param eventId 本次运营中事件的ID
     */
    @Override
    public void onEvent(Context context, String eventId) {
        StatsAgent.onEvent(context, eventId);
    }

    @Override
    public void initWithChannel(Context context, String appkey, String channel) {
        // Starts the agent with the key, channel and normal scenario type, then tells it not to
        // catch uncaught exceptions.
        StatsAgent.startWithConfig(new StatsAgent.AgentConfig(context, appkey, channel, StatsAgent.ScenarioType.E_UM_NORMAL));
        StatsAgent.setCatchUncaughtExceptions(false);
    }

    /**
     * 上报运营事件
     *
     * @param eventId 本次运营中事件的ID
     * @param map     事件的键值对参数
     */
    @Override
    public void onEventWithMap(Context context, String eventId, Map<String, String> map) {
        StatsAgent.onEventWithMap(context, eventId, map);
    }

    /**
     * 设置用户标识ID
     */
    @Override
    public void setUserId(String id) {
        StatsAgent.setUserId(id);

    }

    /**
     * 设置是否开启统计上报
     *
     * @param enabled false表示关闭上报功能，true表示打开上报功能
     */
    @Override
    public void setReportEnabled(boolean enabled) {
        StatsAgent.setReportEnabled(enabled);
    }

    /**
     * 将统计数据及时发送出去
     */
    @Override
    public void flush() {
        StatsAgent.flush();
    }

    @Override
    public void onPause(Context context) {
        StatsAgent.onPause(context);
    }

    @Override
    public void onPageStart(String s) {
        // Page ids pass through unchecked here, and StatisticsManager forwards them without the
        // blank test it applies to event ids.
        StatsAgent.onPageStart(s);
    }

    @Override
    public void onPageEnd(String s) {
        StatsAgent.onPageEnd(s);
    }

}
