/*
 * Receives each batch of incoming messages as a list.
 */
package com.lannezo.imlib.inf;

import com.lannezo.imlib.MsgBean;

import java.util.List;

/**
 * Newly received messages, already turned into MsgBeans.
 */
public interface MsgListener {

    void onMessageReceived(List<MsgBean> messages);
}
