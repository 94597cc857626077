/*
 * ItemTouchHelper callback that lets RecyclerView items be dragged up and down, and also sideways
 * in a grid, reporting moves and swipes to an ItemTouchAdapter. While an item is selected, its
 * original background is saved and replaced with light grey. clearView restores the alpha and the
 * saved background, then notifies an optional ClearListener. Swipe flags are zero and long-press
 * dragging is off, so drags must be started through ItemTouchHelper.startDrag.
 */
package com.lannezo.robot.phone.ui.cartoonbook.diycartoon.touch;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class ItemDragSwipeCallback extends ItemTouchHelper.Callback {
    /**
     * These fields hold the background captured on the first selection: the drawable, or
     * TRANSPARENT when the view had none, with -1 meaning nothing is saved. Neither is reset, so
     * clearView restores the first selected item's background on every later item.
     */
    private Drawable savedBackground = null;
    private int savedBackgroundColor = -1;
    private ClearListener clearListener;
    private ItemTouchAdapter adapterListener;

    public ItemDragSwipeCallback(final ItemTouchAdapter itemTouchAdapter) {
        adapterListener = itemTouchAdapter;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public ItemDragSwipeCallback setClearListener(final ClearListener res) {
        this.clearListener = res;
        return this;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // restore alpha and background / background color
        viewHolder.itemView.setAlpha(1.0F);
        // At most one of these two branches runs, because onSelectedChanged saves either a
        // drawable or a colour, never both.
        if (savedBackground != null) {
            viewHolder.itemView.setBackgroundDrawable(savedBackground);
        }
        if (savedBackgroundColor != -1) {
            viewHolder.itemView.setBackgroundColor(savedBackgroundColor);
        }

        if (this.clearListener != null) {
            this.clearListener.onClear();
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Lists get vertical dragging only; a GridLayoutManager also gets LEFT and RIGHT, so items
        // can move to neighbouring cells.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }

        // no swipe configuration
        int swipeFlags = 0;

        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fade out the view as it is swiped out of the parent's bounds
            final float ALPHA_FULL = 1.0f;
            // Alpha falls linearly with horizontal distance: on a 400px-wide item, dX = 100 gives
            // 1 - 100/400 = 0.75, reaching 0 at full width.
            final float alpha = ALPHA_FULL - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            // Drags keep the default translation drawing.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // The data change happens only in onItemMoved; returning true tells ItemTouchHelper that
        // every move was accepted.
        final int fromPosition = source.getAdapterPosition();
        final int toPosition = target.getAdapterPosition();
        adapterListener.onItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The start of any drag or swipe highlights the item; the IDLE call skips this and leaves
        // restoring to clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (savedBackground == null && savedBackgroundColor == -1) {
                Drawable background = viewHolder.itemView.getBackground();
                if (background == null) {
                    savedBackgroundColor = Color.TRANSPARENT;
                } else {
                    savedBackground = background;
                }
            }
            viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // getAdapterPosition can be NO_POSITION (-1) after adapter changes, and the value is
        // forwarded as is.
        final int position = viewHolder.getAdapterPosition();
        adapterListener.onItemSwiped(position);
    }


    /**
     * Optional hook fired at the end of clearView, after the view is restored.
     */
    public interface ClearListener {
        void onClear();
    }


    public interface ItemTouchAdapter {
        void onItemSwiped(int position);

        void onItemMoved(int fromPosition, int toPosition);
    }
}
