/*
 * Wires a VideoView to its controller panel and plays the path of one Media, with the lifecycle
 * splitting the work. onStop releases the player, and onResume sets the path, seeks and starts
 * again. The Media comes from the arguments on first creation and from the saved state after
 * recreation. A missing Media or path shows a toast and finishes the host activity instead.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.widget.video.controller.simplecontroller.SimplePlayerControllerPanel;
import com.yixia.videomaster.widget.video.textureview.VideoView;

/**
 * Plays one Media item and carries its playback position through onPause, onResume and
 * onSaveInstanceState.
 */
public final class VideoPreviewFragment extends Fragment {
    /**
     * Bundle keys shared by the arguments and the saved state.
     */
    private static final String MEDIA = "media";
    private static final String CURRENT_POSITION = "current_position";
    private static final String SHOW_SEEK_BAR = "show_seek_bar";

    private Media media;
    private int position;
    private VideoView videoView;

    public static VideoPreviewFragment newInstance(Media media) {
        VideoPreviewFragment fragment = new VideoPreviewFragment();

        Bundle bundle = new Bundle();
        // No position is stored here, so the first getInt(CURRENT_POSITION) returns Bundle's
        // default of 0 and playback starts from the beginning.
        bundle.putParcelable(MEDIA, media);
        bundle.putBoolean(SHOW_SEEK_BAR, true);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_preview, container, false);
        SimplePlayerControllerPanel panel = (SimplePlayerControllerPanel) view.findViewById(R.id.control_panel);
        videoView = (VideoView) view.findViewById(R.id.video_view);

        // controller panel
        videoView.hideController();
        // The panel becomes the attached controller and is also kept as controllerPanel, with the
        // controller hidden to start.
        videoView.controller = panel;
        videoView.attachController();

        // video view
        videoView.controllerPanel = panel;

        // Saved state takes priority, so a recreated fragment resumes at the position written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            media = savedInstanceState.getParcelable(MEDIA);
            position = savedInstanceState.getInt(CURRENT_POSITION);

        } else {
            Bundle bundle = getArguments();
            media = bundle.getParcelable(MEDIA);
            position = bundle.getInt(CURRENT_POSITION);
        }

        // Checked before setVideoPath; the inflated view is still returned while the activity
        // finishes.
        if (media == null || media.getPath() == null) {
            Toast.makeText(getContext(), getString(R.string.cant_open_media), Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return view;
        }

        (new Object[1])[0] = media.getPath();

        videoView.setVideoPath(media.getPath());
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Recorded here so onResume can seek back to it and onSaveInstanceState can save it.
        position = videoView.getCurrentPosition();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The same guard as in onCreateView, since onResume can still run after that early return.
        if (media == null || media.getPath() == null) {
            Toast.makeText(getContext(), getString(R.string.cant_open_media), Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return;
        }

        // onStop releases and nulls the player, so the path is set again before seekTo and start.
        videoView.setVideoPath(media.getPath());
        videoView.seekTo(position);
        videoView.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // release the player and reset the view's playback state
        if (videoView.mediaPlayer != null) {
            // Runs only when a player exists, so a second onStop without an onResume in between
            // leaves the view alone; the view's two state fields are reset to 0 along with the
            // release.
            videoView.mediaPlayer.stop();
            videoView.mediaPlayer.release();
            videoView.mediaPlayer = null;
            videoView.setKeepScreenOn(false);
            videoView.currentState = 0;
            videoView.targetState = 0;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the Media and the position last recorded in onPause, so onCreateView can restore
        // both after recreation.
        outState.putParcelable(MEDIA, media);
        outState.putInt(CURRENT_POSITION, position);
    }
}
