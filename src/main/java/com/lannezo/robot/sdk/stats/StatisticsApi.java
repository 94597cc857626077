/*
 * Contract for analytics reporting: lifecycle hooks, page start and end marks, plain and key-value
 * events, user id, a reporting switch, flush and channel-based initialisation. StatisticsManager
 * and UmengStatisticsAdapter both implement it.
 */
package com.lannezo.robot.sdk.stats;

import android.content.Context;

import java.util.Map;

/**
 * 统计相关的方法
 */
public interface StatisticsApi {
    void onResume(Context context);

    void onEvent(Context context, String eventid);

    void initWithChannel(Context context, String appKey, String channel);

    void onEventWithMap(Context context, String eventId, Map<String, String> map);

    void setUserId(String userId);

    void setReportEnabled(boolean enable);

    void flush();

    void onPause(Context context);

    void onPageStart(String pageId);

    void onPageEnd(String pageId);
}
