package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.data.VideoEditData;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.data.drafts.ProjectInfo;

/**
 * Completes revert(). It restores the original transition in the project, returns RESULT_CANCELED
 * with the current transition name, then unpins playback and releases the renderer.
 */
final class RevertTransitionCallback implements ResultCallback {
    final TransitionFragment fragment;

    RevertTransitionCallback(TransitionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onComplete() {
        // restore the original transition
        ProjectInfo.getEditInfo(VideoEditParam.getPosition()).setTransition(fragment.originalTransition);
        // The activity's own launch intent is reused as the result intent.
        Intent intent = fragment.getActivity().getIntent();
        VideoEditData vd = new VideoEditData();
        vd.transition = VideoEditParam.getTransitionName();
        intent.putExtra("EXTRA_MEDIA_EDIT", vd);
        fragment.getActivity().setResult(Activity.RESULT_CANCELED,intent);
        fragment.getActivity().finish();
        VideoEditParam.setIsAppointPlay(false);
        // finish() does not end this method, so this cleanup still runs.
        VideoEditManager.renderDestroy();
    }
}
