/*
 * Finishes a clip import started in FilterFragment.onActivityResult. After the engine adds the
 * clips, it rebuilds the fragment's videoList from SelectedMediaList and resets the adapter. It
 * then notifies the callback with a null list, dismisses any loading dialog, forwards onImport(-1)
 * and refreshes the delete button.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

import com.yixia.videomaster.data.VideoEditData;
import com.yixia.videomaster.data.media.SelectedMediaList;

final class ImportCallback implements ResultCallback {
    final FilterFragment fragment;

    ImportCallback(FilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onComplete() {
        fragment.videoList = VideoEditData.mediaToVideoEditData(SelectedMediaList.list());
        fragment.adapter.setVideoList(fragment.videoList);
        if (fragment.callback != null) {
            fragment.callback.onVideoListChanged(null, 0);
        }
        if (fragment.loadingDialog != null) {
            fragment.loadingDialog.dismiss();
        }
        int count = SelectedMediaList.list().size();
        fragment.getActivity();
        RecyclerView listView = fragment.recyclerView;
        if (fragment.callback != null) {
            fragment.callback.onImport(-1);
        }
        fragment.updateDeleteButton();
    }
}
