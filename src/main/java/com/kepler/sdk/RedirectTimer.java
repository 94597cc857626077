/*
 * Logs timing of web page loads to the warning log. recordStart sets the start and last
 * timestamps, recordOverride stamps a URL, and recordRedirect reports how long a URL took since
 * its stamp. Because lastTime starts null, recordStart must run before recordOverride, or before
 * recordRedirect meets an unstamped URL.
 */
package com.kepler.sdk;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RedirectTimer
{
    /**
     * URLs already seen by recordRedirect; only membership is read, to spot a second arrival.
     */
    Map<String, Long> finishedTimes = new HashMap<>();
    long currentTime;
    long startTime;
    Long lastTime;
    /**
     * Per-URL stamp written by recordOverride and by the first recordRedirect for an unstamped
     * URL.
     */
    Map<String, Long> redirectTimes = new HashMap<>();

    public void recordStart(String url)
    {
        this.lastTime = new Date().getTime();
        this.startTime = this.lastTime;
        Logger.logWarning("suwg", "start:--" + url);
    }

    public void recordRedirect(String finalUrl) {
        this.currentTime = new Date().getTime();
        // Example: start at 1000, override of U at 1200, redirect of U at 1500 logs 300 and moves
        // lastTime to 1500.
        Long time = this.redirectTimes.get(finalUrl);
        if (time != null) {
            this.lastTime = this.currentTime;
            Logger.logWarning("suwg", "302完成:--" + (this.currentTime - time.longValue()) + "  " + finalUrl);
        } else {
            Logger.logWarning("suwg", "should E:" + (this.currentTime - this.lastTime.longValue()) + finalUrl);
            this.redirectTimes.put(finalUrl, new Long(this.currentTime));
        }
        // The first arrival of a URL records it; any later arrival logs the total since
        // recordStart.
        if (this.finishedTimes.containsKey(finalUrl))
            Logger.logWarning("suwg", "总共结束" + (this.currentTime - this.startTime));
        else
            this.finishedTimes.put(finalUrl, Long.valueOf(this.currentTime));
    }

    public void recordOverride(String url)
    {
        Long currentTime = new Long(new Date().getTime());
        Logger.logWarning("suwg", "shouldov:--" + (currentTime.longValue() - this.lastTime.longValue()) + " " + url);
        this.lastTime = currentTime;
        this.redirectTimes.put(url, this.lastTime);
    }
}
