// Stand-in for the statistics SDK (Umeng-style analytics agent, com.stats.agent.StatsAgent): the statistics service cannot be had here.
package com.stats.agent;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Statistics agent. It keeps in memory the events it is given (with the user id and a time) while
 * reporting is on; with no statistics service, flush only marks what has been handed over.
 * Screens and pages are kept as events with the time spent on them.
 */
public class StatsAgent {

    public enum ScenarioType {
        E_UM_NORMAL
    }

    public static class AgentConfig {
        final Context context;
        final String appKey;
        final String channel;
        final ScenarioType scenarioType;

        public AgentConfig(Context context, String appKey, String channel, ScenarioType scenarioType) {
            this.context = context;
            this.appKey = appKey;
            this.channel = channel;
            this.scenarioType = scenarioType;
        }
    }

    static class Event {
        final String id;
        final Map<String, String> attributes;
        final String userId;
        final long time;

        Event(String id, Map<String, String> attributes, String userId) {
            this.id = id;
            this.attributes = attributes;
            this.userId = userId;
            this.time = System.currentTimeMillis();
        }

        @Override
        public String toString() {
            return id + (attributes == null ? "" : attributes.toString()) + " user=" + userId + " at " + time;
        }
    }

    private static final String TAG = "StatsAgent";
    private static final List<Event> events = new ArrayList<Event>();
    private static final Map<String, Long> pageStarts = new HashMap<String, Long>();
    private static final Map<String, Long> screenStarts = new HashMap<String, Long>();
    private static AgentConfig config;
    private static String userId;
    private static boolean reportEnabled = true;
    private static boolean catchUncaughtExceptions = true;
    private static int flushed;
    private static Thread.UncaughtExceptionHandler previousHandler;
    private static Thread.UncaughtExceptionHandler crashHandler;

    /**
     * Starts the agent; unless told otherwise, an uncaught exception is kept as a crash event
     * before it goes on to the handler that was there before.
     */
    public static synchronized void startWithConfig(AgentConfig agentConfig) {
        config = agentConfig;
        Log.i(TAG, "start " + agentConfig.appKey + " channel " + agentConfig.channel + " " + agentConfig.scenarioType);
        if (catchUncaughtExceptions) {
            installCrashHandler();
        }
    }

    public static synchronized void setCatchUncaughtExceptions(boolean enabled) {
        catchUncaughtExceptions = enabled;
        if (config == null) {
            return;
        }
        if (enabled) {
            installCrashHandler();
        } else if (crashHandler != null && Thread.getDefaultUncaughtExceptionHandler() == crashHandler) {
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
            crashHandler = null;
        }
    }

    private static void installCrashHandler() {
        if (crashHandler != null) {
            return;
        }
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        crashHandler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Map<String, String> crash = new HashMap<String, String>();
                crash.put("thread", thread.getName());
                crash.put("error", String.valueOf(throwable));
                keep("crash", crash);
                Thread.UncaughtExceptionHandler next = previousHandler;
                if (next != null) {
                    next.uncaughtException(thread, throwable);
                }
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    private static synchronized void keep(String id, Map<String, String> attributes) {
        if (!reportEnabled) {
            return;
        }
        Event event = new Event(id, attributes, userId);
        events.add(event);
        Log.d(TAG, "event " + event);
    }

    public static void onEvent(Context context, String eventId) {
        keep(eventId, null);
    }

    public static void onEventWithMap(Context context, String eventId, Map<String, String> map) {
        keep(eventId, map == null ? null : new HashMap<String, String>(map));
    }

    public static synchronized void setUserId(String id) {
        userId = id;
    }

    public static synchronized void setReportEnabled(boolean enabled) {
        reportEnabled = enabled;
    }

    /**
     * Hands over the events kept so far; with no service to send them to, they stay kept.
     */
    public static synchronized void flush() {
        Log.i(TAG, "flush " + (events.size() - flushed) + " events");
        flushed = events.size();
    }

    public static void onResume(Context context) {
        synchronized (StatsAgent.class) {
            screenStarts.put(context.getClass().getName(), SystemClock.elapsedRealtime());
        }
    }

    public static void onPause(Context context) {
        keepDuration("screen", screenStarts, context.getClass().getName());
    }

    public static void onPageStart(String pageName) {
        synchronized (StatsAgent.class) {
            pageStarts.put(pageName, SystemClock.elapsedRealtime());
        }
    }

    public static void onPageEnd(String pageName) {
        keepDuration("page", pageStarts, pageName);
    }

    // A start without an end, or an end without a start, keeps nothing.
    private static void keepDuration(String kind, Map<String, Long> starts, String name) {
        Long start;
        synchronized (StatsAgent.class) {
            start = starts.remove(name);
        }
        if (start == null) {
            return;
        }
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("name", name);
        attributes.put("duration_ms", String.valueOf(SystemClock.elapsedRealtime() - start));
        keep(kind, attributes);
    }
}
