/*
 * Decides which grid cells may be dragged or dropped on, passes each move to the adapter and
 * switches a picked-up look on and off. ItemTouchHelper asks getMovementFlags when a drag starts
 * and canDropOver for each cell the drag passes. It then calls onMove to swap, while
 * onSelectedChanged and clearView mark the start and the end of the drag.
 */
package com.calritra.society.callback;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.TextView;

import com.calritra.society.R;

import unnamed.ChannelSelectable;
import unnamed.ItemMoveListener;
import unnamed.FixedChannelNames;

/**
 * Drags of the channel grid: the adapter starts them (no long-press drag, no swipe). A channel of
 * mine (ChannelSelectable) that is not fixed (FixedChannelNames) moves onto another such channel,
 * through the adapter's ItemMoveListener, and shows it is picked up while dragged.
 */
public class ItemDragHelperCallback extends ItemTouchHelper.Callback {

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Movable cells get all four directions so they can cross grid rows. Other cells get no
        // flags and cannot be dragged at all, and the swipe flags are always 0.
        int dragFlags = movable(viewHolder)
                ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        // Checking the target as well keeps fixed channels and other cells in place when a movable
        // cell passes over them.
        return movable(target);
    }

    /**
     * The adapter must implement ItemMoveListener. It gets the positions before and after the
     * move, and returning true tells ItemTouchHelper the cells were swapped.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        ((ItemMoveListener) recyclerView.getAdapter()).onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    private static boolean movable(RecyclerView.ViewHolder holder) {
        // The check uses the text shown in R.id.tv, so every ChannelSelectable row needs that
        // TextView. For example, a cell whose text is in FixedChannelNames.items is never movable.
        return holder instanceof ChannelSelectable
                && !FixedChannelNames.items.contains(((TextView) holder.itemView.findViewById(R.id.tv)).getText().toString());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // With swipe off, any state other than idle is a drag. The cell is marked selected before
        // super runs.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ChannelSelectable) {
            ((ChannelSelectable) viewHolder).select();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // clearView runs when the drag ends or is cancelled, so here deselect undoes the select
        // from onSelectedChanged.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ChannelSelectable) {
            ((ChannelSelectable) viewHolder).deselect();
        }
    }
}
