/*
 * Carries the tapped list, view and position across the mobile-data warning, and opens the work's
 * detail screen once the user confirms.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.yixia.videomaster.data.api.works.Work;
import com.yixia.videomaster.ui.works.PublishDetailActivity;

import java.util.ArrayList;

/**
 * Repeats WorkItemClickListener's direct path once the data warning is confirmed. Both copies must
 * stay in step.
 */
final class ItemClickConfirmCallback implements OnBundleListener {
    final WorkItemClickListener listener;
    final ArrayList list;
    final View view;
    final int position;

    ItemClickConfirmCallback(WorkItemClickListener listener, ArrayList list, View view, int position) {
        this.listener = listener;
        this.list = list;
        this.view = view;
        this.position = position;
    }

    @Override
    public final void onBundleReady(Bundle bundle) {
        WorkListFragment fragment = listener.listener;
        // With a presenter, a bad position or a null work ends the call here. Only position 0
        // reports a view through watchVideo.
        if (fragment.presenter != null) {
            if (list == null || position < 0 || position >= list.size()) {
                return;
            }

            Work work = (Work) list.get(position);
            if (work == null) {
                return;
            }

            if (position == 0) {
                fragment.presenter.watchVideo(work.getCode(), position);
            }
        }

        // Checked again because the block above, with its own check, is skipped when there is no
        // presenter.
        if (list == null || position < 0 || position >= list.size()) {
            return;
        }

        // The tapped view's packed screen position travels in the intent so the detail cover can
        // animate from it. The result returns to WorkListFragment.onActivityResult.
        final ViewPosition origFocus = ViewPosition.from(view);

        fragment.startActivityForResult(
                PublishDetailActivity.createIntent(fragment.getContext(), origFocus.pack(), (Work) list.get(position), position),
                0);

        // Passing 0 for both animations removes the default window transition, leaving only the
        // cover animation.
        fragment.getActivity().overridePendingTransition(0, 0);
    }
}
