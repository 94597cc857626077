/*
 * Singleton facade over StatisticsApi that always delegates to a UmengStatisticsAdapter created on
 * the first getInstance call. It puts argument checks in front of the adapter. Blank event ids and
 * user ids are logged and dropped, and blank init arguments throw. Every other call passes
 * straight through.
 */
package com.lannezo.robot.sdk.stats;

import android.content.Context;

import com.lannezo.robot.sdk.stats.impl.StatLogger;
import com.lannezo.robot.sdk.stats.impl.UmengStatisticsAdapter;

import java.util.Map;

/**
 * 统计接口
 */
public class StatisticsManager implements StatisticsApi {
    private static StatisticsManager instance;
    private final StatisticsApi api;

    public static StatisticsManager getInstance() {
        if (instance == null) {
            instance = new StatisticsManager(new UmengStatisticsAdapter());
        }
        return instance;
    }

    /**
     * Reporting is switched on as soon as the facade exists, before initWithChannel has been
     * called.
     */
    private StatisticsManager(UmengStatisticsAdapter api) {
        this.api = api;
        this.api.setReportEnabled(true);
    }    private boolean isBlank(String s){
        // Only null and the empty string count as blank; a string of spaces passes through to the
        // adapter.
        return s == null || "".equals(s);
    }
    @Override
    public void onResume(Context context) {
        api.onResume(context);
    }

    @Override
    public void onEvent(Context context, String eventId) {
         if(isBlank(eventId)){
             StatLogger.getInstance().logInfo("EventId为空");
             return;
         }
        // Accepted events are logged through StatLogger before being reported.
        StatLogger.getInstance().logWarning("自定义消息："+eventId);
        api.onEvent(context, eventId);
    }

    @Override
    public void initWithChannel(Context context, String appId, String channel) {
        // Unlike the other checks this one throws IllegalArgumentException instead of logging, so
        // callers must pass both values or catch it.
        if (isBlank(appId) || isBlank(channel))
            throw new IllegalArgumentException("AppKey或Channle为空");
        api.initWithChannel(context, appId, channel);
    }

    @Override
    public void onEventWithMap(Context context, String eventId, Map<String, String> map) {
        if(isBlank(eventId)){
            StatLogger.getInstance().logInfo("EventId为空");
            return;
        }
        api.onEventWithMap(context, eventId, map);
    }

    @Override
    public void setUserId(String userId) {
        if(isBlank(userId)){
            StatLogger.getInstance().logInfo("userId");
            return;
        }
        api.setUserId(userId);
    }

    @Override
    public void setReportEnabled(boolean enabled) {
        api.setReportEnabled(enabled);
    }

    @Override
    public void flush() {
        api.flush();
    }

    @Override
    public void onPause(Context context) {
        api.onPause(context);
    }

    @Override
    public void onPageStart(String pageId) {
        api.onPageStart(pageId);
    }

    @Override
    public void onPageEnd(String pageId) {
        api.onPageEnd(pageId);
    }
}
