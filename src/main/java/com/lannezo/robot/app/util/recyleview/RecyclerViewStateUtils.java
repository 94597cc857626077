/*
 * Helpers that find a list's loading footer, taken as the first footer of its HeaderFooterAdapter,
 * and set or read its state. Lists with any other adapter are left alone.
 */
package com.lannezo.robot.app.util.recyleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Reads and sets the LoadingFooter of a RecyclerView whose adapter is a HeaderFooterAdapter.
 */
public class RecyclerViewStateUtils {

    /**
     * Shows state in the list's loading footer, adding one if the list has none. A list with fewer
     * than pageSize items has no further page, and gets no footer. listener, if given, runs when
     * the footer is tapped.
     */
    public static void setFooterViewState(Context context, RecyclerView recyclerView, int pageSize,
                                          LoadingFooter.State state, View.OnClickListener listener) {
        if (!(recyclerView.getAdapter() instanceof HeaderFooterAdapter)) {
            return;
        }
        HeaderFooterAdapter adapter = (HeaderFooterAdapter) recyclerView.getAdapter();
        // This is the inner adapter's item count. For example, with pageSize 10 and 7 items the
        // method returns here, neither adding a footer nor changing one already there.
        int items = adapter.getItemCount() - adapter.getHeaderViewsCount() - adapter.getFooterViewsCount();
        if (items < pageSize) {
            return;
        }
        LoadingFooter footer;
        if (adapter.getFooterView() instanceof LoadingFooter) {
            footer = (LoadingFooter) adapter.getFooterView();
        } else {
            footer = new LoadingFooter(context);
            // Adding a footer refreshes the whole list through notifyDataSetChanged.
            adapter.addFooterView(footer);
        }
        footer.setState(state);
        // A null listener keeps whatever click listener the footer already had.
        if (listener != null) {
            footer.setOnClickListener(listener);
        }
    }

    /**
     * Sets the state of the loading footer the list already has; without one nothing changes.
     */
    public static void setFooterState(RecyclerView recyclerView, LoadingFooter.State state) {
        LoadingFooter footer = getLoadingFooter(recyclerView);
        if (footer != null) {
            footer.setState(state);
        }
    }

    /**
     * The state of the list's loading footer; Normal when it has none.
     */
    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        LoadingFooter footer = getLoadingFooter(recyclerView);
        return footer == null ? LoadingFooter.State.Normal : footer.getState();
    }

    private static LoadingFooter getLoadingFooter(RecyclerView recyclerView) {
        if (recyclerView.getAdapter() instanceof HeaderFooterAdapter) {
            // Only the first footer is examined.
            View footer = ((HeaderFooterAdapter) recyclerView.getAdapter()).getFooterView();
            if (footer instanceof LoadingFooter) {
                return (LoadingFooter) footer;
            }
        }
        return null;
    }
}
