/*
 * Holds the views of one strip item and a back-reference to VideoEditAdapter, whose package fields
 * it reads and changes. resetTransitionState hides the transition icons of the other items.
 * commitTransition shows them again, clears the long press and, when a drag moved an item, applies
 * it as clip operation 3 using the range moveItem recorded. setShadowVisible shows or hides the
 * shadow view and keeps a flag in the edit button's tag.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.videomaster.data.VideoEditData;

public final class VideoEditViewHolder extends RecyclerView.ViewHolder implements TransitionActions {
    final TextView durationView;
    final TextView titleView;
    final ImageView transitionView;
    final SimpleDraweeView thumbnailView;
    final ImageButton editButton;
    final ImageView addIconView;
    final LinearLayout itemContainer;
    final VideoEditAdapter adapter;
    final FrameLayout clipFrame;
    final FrameLayout selectFrame;
    final LinearLayout transitionFrame;
    final Button trimButton;
    final Button effectButton;
    final Button duplicateButton;
    final Button removeButton;
    final ImageView transitionIcon;
    private final View shadowView;

    public VideoEditViewHolder(VideoEditAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        itemContainer = (LinearLayout) itemView.findViewById(R.id.item_container);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        durationView = (TextView) itemView.findViewById(R.id.tv_video_duration);
        transitionView = (ImageView) itemView.findViewById(R.id.iv_type);
        thumbnailView = (SimpleDraweeView) itemView.findViewById(R.id.iv_icon);

        addIconView = (ImageView) itemView.findViewById(R.id.ic_add);
        shadowView = itemView.findViewById(R.id.shadow);
        clipFrame = (FrameLayout) itemView.findViewById(R.id.clip_frame);
        selectFrame = (FrameLayout) itemView.findViewById(R.id.clip_select_frame);
        transitionFrame = (LinearLayout) itemView.findViewById(R.id.transition_frame);
        transitionIcon = (ImageView) itemView.findViewById(R.id.transition_icon);
        // Stays 0 until the adapter stores the bound position here; resetTransitionState compares
        // against it.
        transitionIcon.setTag(0);
        editButton = (ImageButton) itemView.findViewById(R.id.iv_sure);
        // Holds a Boolean that setShadowVisible rewrites.
        editButton.setTag(true);
        trimButton = (Button) itemView.findViewById(R.id.btn_trim);
        effectButton = (Button) itemView.findViewById(R.id.btn_effect);
        duplicateButton = (Button) itemView.findViewById(R.id.btn_duplicate);
        removeButton = (Button) itemView.findViewById(R.id.btn_delete);
    }

    @Override
    public final void resetTransitionState() {
        // titleView's tag is the bound position, so the add tile does nothing here. For any other
        // item, every entry except the one at this holder's position loses is_show_tran and is
        // rebound; with size 4 at position 1, for example, items 0, 2 and 3 are cleared.
        if ((adapter.videoList.size() - 1) != (int) titleView.getTag()) {
            transitionIcon.setVisibility(View.GONE);
            setShadowVisible(0, false);
            for (int j = 0; j < adapter.videoList.size(); j++) {
                if ((int) transitionIcon.getTag() != j) {
                    adapter.videoList.get(j).is_show_tran = false;
                    adapter.notifyItemChanged(j);
                }
            }
        }
    }

    @Override
    public final void commitTransition() {
        // Ends a long press: the selection is reported with longPressed false, every item's
        // transition flag is restored and dragStarted is re-armed for the next drag.
        setShadowVisible(0, true);
        adapter.longPressed = false;
        adapter.itemListener.onItemSelected(adapter.selectedPosition, adapter.videoList.get(adapter.selectedPosition), adapter.longPressed);
        transitionIcon.setVisibility(View.VISIBLE);
        for (VideoEditData model : adapter.videoList) {
            model.is_show_tran = true;
        }
        adapter.dragStarted = true;
        // Operation 3 runs only when the drag ended somewhere else. toTrans is the index of the
        // transition of the item just before the drop position, or -1 for a drop at 0; a drag from
        // 3 to 1, for example, passes the index of item 0's transition.
        if (adapter.dragStart != adapter.dragEnd) {

            int toTrans = -1;
            if (adapter.dragEnd > 0) {
                toTrans = adapter.indexOfTransition(adapter.videoList.get(adapter.dragEnd - 1).transition);
            }
            adapter.editOperator.applyClipOperation(3, adapter.dragStart, adapter.dragEnd,
                    toTrans, adapter.videoList.get(adapter.dragEnd), new EditCallback() {
                @Override
                public void onComplete() {
                    adapter.callback.onVideoListChanged(adapter.videoList, adapter.dragEnd);
                }
            });
            // Cleared so the next drag starts from an empty range.
            adapter.dragEnd = 0;
            adapter.dragStart = 0;
        }
        // The listener refreshes whether or not a move was committed.
        adapter.itemListener.refresh();
    }

    /**
     * 设置时间段阴影是否显示
     */
    public final void setShadowVisible(int resource, boolean flag) {
        // For resource, only zero versus non-zero matters; its value is not applied to the view.
        if (resource == 0) {
            shadowView.setVisibility(View.GONE);
        } else {
            shadowView.setVisibility(View.VISIBLE);
        }
        editButton.setTag(flag);
    }
}
