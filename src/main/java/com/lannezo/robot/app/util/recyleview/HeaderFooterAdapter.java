/*
 * Presents headers, then the inner adapter's items, then footers as one list. Every position
 * method splits an index the same way. Below the header count it is a header; past headers plus
 * inner items it is a footer; otherwise the inner position is the index minus the header count.
 * Each added header or footer gets its own view type, which onCreateViewHolder maps back to the
 * view. Any header or footer change refreshes the whole list.
 */
package com.lannezo.robot.app.util.recyleview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter and shows header views above its items and footer views below them. Changes
 * the inner adapter announces are passed on, shifted past the headers.
 */
public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // View types of the header and footer views; the inner adapter's types are passed through.
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    /**
     * Header types count up from Integer.MIN_VALUE and footer types from half of it. The inner
     * adapter's view types must stay out of these ranges, or onCreateViewHolder takes them for a
     * header or footer.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE / 2;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> innerAdapter;
    private final List<View> headerViews = new ArrayList<>();
    // View type of each header view, kept with the view so a removal does not shift it.
    private final List<Integer> headerTypes = new ArrayList<>();
    /**
     * This counter only grows, so no type is handed out twice. For example, the first two headers
     * get MIN_VALUE and MIN_VALUE + 1.
     */
    private int nextHeaderType = TYPE_HEADER;
    private final List<View> footerViews = new ArrayList<>();
    // View type of each footer view, kept with the view as for the headers.
    private final List<Integer> footerTypes = new ArrayList<>();
    private int nextFooterType = TYPE_FOOTER;

    @SuppressWarnings("unchecked")
    public HeaderFooterAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
        // Keeps the outer list in step with the inner adapter, shifting ranges past the headers.
        // For example, with 2 headers an insert at inner position 0 is announced at 2.
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeaderViewsCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeaderViewsCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is announced as a full refresh rather than as shifted positions.
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        headerTypes.add(nextHeaderType++);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        footerTypes.add(nextFooterType++);
        notifyDataSetChanged();
    }

    public void removeHeaderView(View view) {
        int index = headerViews.indexOf(view);
        if (index >= 0) {
            headerViews.remove(index);
            // index is an int, so this removes by position, which keeps the view and type lists
            // paired.
            headerTypes.remove(index);
            notifyDataSetChanged();
        }
    }

    public void removeFooterView(View view) {
        int index = footerViews.indexOf(view);
        if (index >= 0) {
            footerViews.remove(index);
            footerTypes.remove(index);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes view whether it is a header or a footer; null or an unknown view changes nothing.
     */
    public void removeView(View view) {
        if (view == null) {
            return;
        }
        removeHeaderView(view);
        removeFooterView(view);
    }

    public int getHeaderViewsCount() {
        return headerViews.size();
    }

    public int getFooterViewsCount() {
        return footerViews.size();
    }

    /**
     * The first header view, or null.
     */
    public View getHeaderView() {
        return headerViews.isEmpty() ? null : headerViews.get(0);
    }

    /**
     * The first footer view, or null.
     */
    public View getFooterView() {
        return footerViews.isEmpty() ? null : footerViews.get(0);
    }

    /**
     * A copy, so a caller may remove headers while it walks the list.
     */
    public List<View> getHeaderViews() {
        return new ArrayList<>(headerViews);
    }

    public boolean isHeader(int position) {
        return position < headerViews.size();
    }

    public boolean isFooter(int position) {
        // For example, with 2 headers and 5 items, positions 0 and 1 are headers, 2 to 6 are
        // items, and 7 onward are footers.
        return position >= headerViews.size() + innerAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + innerAdapter.getItemCount() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return headerTypes.get(position);
        }
        if (isFooter(position)) {
            // The index counts from the first footer; in the example above, position 7 is footer
            // 0.
            return footerTypes.get(position - headerViews.size() - innerAdapter.getItemCount());
        }
        return innerAdapter.getItemViewType(position - headerViews.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int headerIndex = headerTypes.indexOf(viewType);
        if (headerIndex >= 0) {
            // The stored view itself becomes the holder's itemView, so each header type yields
            // exactly that view.
            return new FixedViewHolder(headerViews.get(headerIndex));
        }
        int footerIndex = footerTypes.indexOf(viewType);
        if (footerIndex >= 0) {
            return new FixedViewHolder(footerViews.get(footerIndex));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are shown as given. Only inner items are bound, with the header
        // count subtracted from the position.
        if (isHeader(position) || isFooter(position)) {
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - headerViews.size());
    }

    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
