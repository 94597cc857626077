// Stand-in for the Hyphenate (Easemob) IM SDK's EMMessageBody: the IM service cannot be had here.
package com.hyphenate.chat;

/**
 * The content of a message: text or voice.
 */
public abstract class EMMessageBody {
}
