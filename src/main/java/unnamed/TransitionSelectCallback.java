/*
 * Runs after ClipEditor applies a chosen transition. It calls the host callback's onImport(1),
 * highlights the adapter again from the stored transition position and dismisses the loading
 * dialog opened in onFilterSelected.
 */
package unnamed;

import com.yixia.videomaster.data.VideoEditData;
import com.yixia.videomaster.data.VideoEditParam;

final class TransitionSelectCallback implements ResultCallback {
    final TransitionFragment fragment;
    final VideoEditData data;
    final int index;
    final BlankLoadingDialog dialog;

    TransitionSelectCallback(TransitionFragment fragment, int index, BlankLoadingDialog dialog) {
        this.fragment = fragment;
        this.data = null;
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public final void onComplete() {
        fragment.callback.onImport(1);
        // Reads the position that onFilterSelected stored before calling the engine.
        fragment.adapter.setSelected(VideoEditParam.getTransitionPosition(), fragment.transitionNames);
        dialog.dismiss();
    }
}
