/*
 * Checks for the end of the list only when scrolling settles to idle. It then compares the layout
 * manager's last visible position with the item count, and subclasses override onLoadNextPage to
 * fetch more. It fires each time the list comes to rest at its end, so it can fire again for the
 * same end.
 */
package com.lannezo.robot.app.util.recyleview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Calls onLoadNextPage when the list comes to rest with its last item in view, so the next page
 * can be requested. Works with linear, grid and staggered layout managers.
 */
public class EndlessScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (newState != RecyclerView.SCROLL_STATE_IDLE || layoutManager == null) {
            return;
        }
        int itemCount = layoutManager.getItemCount();
        // With 20 items the last index is 19, so a last visible position of 19 fires. An empty
        // list never fires.
        if (itemCount > 0 && lastVisiblePosition(layoutManager) >= itemCount - 1) {
            onLoadNextPage(recyclerView);
        }
    }

    private int lastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        // GridLayoutManager is a LinearLayoutManager, so grids take this branch.
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int last = RecyclerView.NO_POSITION;
            // There is one position per span; the largest is the lowest item shown.
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        // NO_POSITION is -1, which never reaches itemCount - 1, so an unrecognized manager never
        // triggers a load.
        return RecyclerView.NO_POSITION;
    }

    /**
     * The list has reached its end; view is the RecyclerView.
     */
    public void onLoadNextPage(android.view.View view) {
    }
}
