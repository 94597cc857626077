// Stand-in for ConvenientBanner's page holder (com.bigkoo:convenientbanner, not on Maven Central).
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * Makes one page of the banner: createView once, then UpdateUI with the page's position and item.
 */
public interface Holder<T> {

    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
