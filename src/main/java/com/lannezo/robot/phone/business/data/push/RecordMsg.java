/*
 * A single public field, so callers set time directly before serializing the record.
 */
package com.lannezo.robot.phone.business.data.push;

/**
 * A record push (PushMsg type 7). ContentManager stamps time, epoch milliseconds, when it sends
 * one, and keeps the read and unread lists of them as JSON in the preferences.
 */
public class RecordMsg {
    public long time;
}
