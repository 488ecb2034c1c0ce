/*
 * Lets ItemTouchHelper move clip rows sideways and hands each step of the move to
 * VideoEditListener.moveItem. Rows holding TransitionActions reset their transition when lifted
 * and commit it when released.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drags clips of the clip list sideways to reorder them; a drag is started by the list itself on
 * a long press, and the move is committed when the row is dropped.
 */
public final class DragCallback extends ItemTouchHelper.Callback {
    final VideoEditListener listener;

    public DragCallback(VideoEditListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Allows dragging left and right and no swipe directions, so rows cannot be swiped away by
        // the user.
        return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Drags begin only when the list calls ItemTouchHelper.startDrag itself.
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Called for each row passed over; the listener's result tells ItemTouchHelper whether the
        // swap happened.
        return listener.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.deleteItem(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Only the start of a drag resets the transition; the idle state passes a null holder,
        // which fails the instanceof check.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder instanceof TransitionActions) {
            ((TransitionActions) viewHolder).resetTransitionState();
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof TransitionActions) {
            ((TransitionActions) viewHolder).commitTransition();
        }
    }
}
