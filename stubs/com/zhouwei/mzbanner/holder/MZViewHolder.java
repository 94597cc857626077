// Stand-in for MZBannerView's page holder (com.zhouwei.mzbanner; not served by any registry).
package com.zhouwei.mzbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * Makes one page of the banner: createView once, then onBind with the page's position and item.
 */
public interface MZViewHolder<T> {

    View createView(Context context);

    void onBind(Context context, int position, T data);
}
