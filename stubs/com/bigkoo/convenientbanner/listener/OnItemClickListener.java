// Stand-in for ConvenientBanner's item click listener (com.bigkoo:convenientbanner, not on Maven Central).
package com.bigkoo.convenientbanner.listener;

/**
 * Told the position (index in the list given to setPages) of a clicked page.
 */
public interface OnItemClickListener {

    void onItemClick(int position);
}
