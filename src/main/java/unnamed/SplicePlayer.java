package unnamed;

import android.app.Activity;
import android.util.SparseArray;

import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.data.drafts.Splice;
import com.yixia.videomaster.widget.SplicePlayLayout;
import com.yixia.videomaster.widget.video.controller.surfacecontroller.DumbPlayerPanel;

/**
 * Plays the splice preview of a SpliceFragment: the engine's project in the fragment's video view,
 * under the frame drawn by its SpliceView. The fragment's activity is told of playback when it is
 * a SplicePlaybackListener.
 */
public class SplicePlayer {

    final SpliceFragment fragment;

    /** Width over height of the splice frame. */
    float ratio = 1.0f;

    SplicePlayer(SpliceFragment fragment) {
        this.fragment = fragment;
        fragment.player = this;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        apply();
    }

    /** Gives the fragment's play layout the frame's ratio; called again when the view exists. */
    void apply() {
        SplicePlayLayout layout = fragment.playLayout;
        if (layout != null) {
            layout.aspectRatio = ratio;
            layout.requestLayout();
        }
    }

    /**
     * Loads the videos of the filled cells, in cell order, into the fragment's video view; its
     * scene is built when the view has its surface. The end of playback goes to the listener.
     */
    void load() {
        SplicePlayLayout layout = fragment.playLayout;
        SparseArray<Splice> splices = ProjectInfo.getSpliceArray();
        if (layout == null || splices.size() == 0) {
            return;
        }
        String[] files = new String[splices.size()];
        for (int i = 0; i < files.length; i++) {
            files[i] = splices.valueAt(i).getPath();
        }
        DumbPlayerPanel panel = new DumbPlayerPanel(layout.getContext());
        panel.setOnProgressListener(new PlayerProgressListener() {
            @Override
            public void onProgress(float position, ClipPlayer data) {
                SplicePlaybackListener listener = listener();
                if (listener != null) {
                    listener.onPlaybackCompleted();
                }
            }
        });
        layout.videoView.setPlayerListener(panel);
        layout.videoView.loadProject(files, null);
    }

    public void play() {
        if (fragment.playLayout != null) {
            fragment.playLayout.videoView.start();
            SplicePlaybackListener listener = listener();
            if (listener != null) {
                listener.onPlaybackStarted();
            }
        }
    }

    public void pause() {
        if (fragment.playLayout != null) {
            fragment.playLayout.videoView.pause();
        }
    }

    /** fasterSeek 1 asks for a quick seek to the nearest frame. */
    public void seekTo(float position, int fasterSeek) {
        if (fragment.playLayout != null) {
            fragment.playLayout.videoView.seekTo(position, fasterSeek);
        }
    }

    private SplicePlaybackListener listener() {
        Activity activity = fragment.getActivity();
        return activity instanceof SplicePlaybackListener ? (SplicePlaybackListener) activity : null;
    }
}
