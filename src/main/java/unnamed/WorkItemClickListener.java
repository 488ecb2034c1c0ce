/*
 * Decides what a tap on a listed work does based on connectivity. When offline it shows a toast.
 * On mobile data it first asks for confirmation through an AlertDialogFragment, whose
 * ItemClickConfirmCallback repeats the direct path. On any other connection it opens the detail
 * screen at once. The direct path reports a view for the first item, then starts the detail
 * activity with the tapped view's packed position for the cover animation.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.yixia.videomaster.App;
import com.yixia.videomaster.data.api.works.Work;
import com.yixia.videomaster.ui.works.PublishDetailActivity;

import java.util.ArrayList;

final class WorkItemClickListener implements OnWorkSelectListener {
    final WorkListFragment listener;

    WorkItemClickListener(WorkListFragment listener) {
        this.listener = listener;
    }

    @Override
    public final void onWorkSelect(final ArrayList<Work> works, View view, final int position) {
        if (!NetworkUtils.isConnected(App.context)) {
            Toast.makeText(App.context, 2131165469, Toast.LENGTH_SHORT).show();
        } else {
            if (NetworkUtils.isMobileConnected(App.context)) {
                String title = listener.getString(2131165240);
                String message = listener.getString(2131165247);
                String positiveButton = listener.getString(2131165333);
                String negativeButton = listener.getString(2131165259);
                AlertDialogFragment dialog = AlertDialogFragment.newInstance(title, message,
                        positiveButton, negativeButton, null);
                dialog.setHostFragment(listener);
                dialog.widthRatio = .8f;
                dialog.show(listener.getFragmentManager(), "alert_dialog");
                // Attached after show, and given the same list, view and position, so the
                // confirmed path opens the item tapped here.
                dialog.confirmListener = new ItemClickConfirmCallback(this, works, view, position);
            } else {

                // With a presenter, a bad position or a null work ends the call here. Only
                // position 0 triggers watchVideo, so tapping the third item opens it with no
                // report from this path.
                if (listener.presenter != null) {
                    if (works == null || position < 0 || position >= works.size()) {
                        return;
                    }

                    Work work = works.get(position);
                    if (work == null) {
                        return;
                    }

                    if (position == 0) {
                        listener.presenter.watchVideo(work.getCode(), position);
                    }
                }

                // Repeated because the block holding the first check is skipped when presenter is
                // null.
                if (works == null || position < 0 || position >= works.size()) {
                    return;
                }

                final ViewPosition origFocus = ViewPosition.from(view);

                // The result comes back to WorkListFragment.onActivityResult, which redraws the
                // list.
                listener.startActivityForResult(
                        PublishDetailActivity.createIntent(listener.getContext(), origFocus.pack(), works.get(position), position),
                        0);

                // Passing 0 for both animations removes the default window transition.
                listener.getActivity().overridePendingTransition(0, 0);
            }
        }
    }
}
