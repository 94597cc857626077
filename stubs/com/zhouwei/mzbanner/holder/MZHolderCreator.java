// Stand-in for MZBannerView's holder factory (com.zhouwei.mzbanner; not served by any registry).
package com.zhouwei.mzbanner.holder;

/**
 * Gives a new holder for each page the banner makes.
 */
public interface MZHolderCreator<VH extends MZViewHolder> {

    VH createViewHolder();
}
