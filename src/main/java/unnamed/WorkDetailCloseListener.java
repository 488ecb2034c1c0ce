package unnamed;

import android.view.View;

import com.yixia.videomaster.ui.works.PublishDetailActivity;
import com.yixia.videomaster.widget.video.network.widget.SwipeableLayout;

final class WorkDetailCloseListener implements View.OnClickListener {
    final WorkDetailFragment button;

    WorkDetailCloseListener(WorkDetailFragment button) {
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        // The host must be a PublishDetailActivity, or the cast throws. It is null once the
        // fragment is detached.
        PublishDetailActivity activity = (PublishDetailActivity) button.getActivity();

        if (activity != null) {
            // Slide the layout out of the screen
            SwipeableLayout swipeLayout = activity.swipeLayout;
            // Moving down by the full height puts the layout just below its own bounds.
            // SwipeableLayout.CloseOnSlideOut receives the 300 ms animation's events.
            swipeLayout.animate().translationY(swipeLayout.getHeight()).setDuration(300L)
                    .setListener(new SwipeableLayout.CloseOnSlideOut(swipeLayout)).start();
        }
    }
}
