// Stand-in for the Hyphenate (Easemob) IM SDK's EMMucSharedFile: the IM service cannot be had here.
package com.hyphenate.chat;

/**
 * A file shared in a group; only named in a listener here, no group files are kept.
 */
public class EMMucSharedFile {
}
