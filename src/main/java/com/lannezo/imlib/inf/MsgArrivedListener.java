/*
 * Receives batches of sent messages confirmed as delivered, given as MsgBeans.
 */
package com.lannezo.imlib.inf;

import com.lannezo.imlib.MsgBean;

import java.util.List;

/**
 * Delivery acknowledgements: the messages the other side has received.
 */
public interface MsgArrivedListener {

    void msgArrived(List<MsgBean> messages);
}
