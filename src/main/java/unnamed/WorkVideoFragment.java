/*
 * Shows one work's video page inside the detail pager. The work and position come from the
 * arguments. onActivityCreated finds the back button and video layout, passes playbackListener to
 * the layout and its controller, and sizes the cover to the work's aspect ratio. When the page
 * becomes visible, setUserVisibleHint queues AutoPlayRunnable 200 ms later. onPause cancels that
 * run and pauses the player, and onDestroyView stops the shared player and clears its delegate.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.videomaster.data.api.works.Work;
import com.yixia.videomaster.widget.video.network.NetworkVideoLayout;
import com.yixia.videomaster.widget.video.network.controller.NetworkPlayerView;

import tv.garvoza.live.media.SharedStandardPlayer;

public final class WorkVideoFragment extends Fragment {

    private View backButton;
    NetworkVideoLayout videoLayout;

    Work work;
    /**
     * Must be set before onActivityCreated, because its value is copied into the layout there and
     * later changes are not passed on.
     */
    public ControllerStateListener playbackListener;
    public WorkFragmentListener callback;
    int position;
    private Handler handler;
    /**
     * A single instance, so onPause removes exactly the run that setUserVisibleHint posted.
     */
    private Runnable autoPlayRunnable = new AutoPlayRunnable(this);

    public static WorkVideoFragment newInstance(Work url, int position) {
        WorkVideoFragment fragment = new WorkVideoFragment();
        Bundle args = new Bundle();
        // The whole Work parcelable is stored under this key and read back under the same key in
        // onActivityCreated.
        args.putParcelable("EXTRA_URL", url);
        args.putInt("EXTRA_POSITION", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setUserVisibleHint can run before the view is created, which is why it also creates a
        // handler when none exists.
        handler = new Handler();

        View rootView = inflater.inflate(R.layout.work_video_fragment, container, false);

        return rootView;
    }

    /**
     * Set by onPause and cleared when the page becomes visible. AutoPlayRunnable checks it so that
     * a late run does not start playback.
     */
    boolean paused = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle p = getArguments();
        work = p.getParcelable("EXTRA_URL");
        position = p.getInt("EXTRA_POSITION");

        backButton = getView().findViewById(2131624482);
        backButton.setOnClickListener(new BackClickListener(this));

        videoLayout = (NetworkVideoLayout) getView().findViewById(2131624483);
        videoLayout.playListener = playbackListener;
        if (videoLayout.controllerPanel != null) {
            videoLayout.controllerPanel.videoListener = playbackListener;
        }

        String thumbnailUrl = work.getThumbnail_url();
        // Parsing throws NumberFormatException when the work's size strings are not integers.
        int width = Integer.parseInt(work.getWidth());
        int height = Integer.parseInt(work.getHeight());
        videoLayout.fitViewToRatio(videoLayout.coverView, width, height);
        videoLayout.coverView.setImageURI(thumbnailUrl);

    }

    @Override
    public void onPause() {
        super.onPause();

        // Removing the callback stops a queued auto-play from firing after the pause.
        handler.removeCallbacks(autoPlayRunnable);
        paused = true;

        if (videoLayout != null) {
            NetworkVideoLayout layout = videoLayout;
            if (layout.playerView != null) {
                layout.playerView.pause();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Hiding a page does not cancel its pending run; the position check in
            // AutoPlayRunnable stops it once another page is selected.
            paused = false;

            if (handler == null) {
                handler = new Handler();
            }
            // Because of the 200 ms delay, AutoPlayRunnable compares against currentPosition as it
            // stands after the wait, not at the moment of the hint.
            handler.postDelayed(autoPlayRunnable, 200);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (videoLayout != null) {
            NetworkVideoLayout layout = videoLayout;
            if (layout.playerView != null) {
                NetworkPlayerView playerView = layout.playerView;
                playerView.handling = false;
                // The player is shared by all pages, so destroying any page's view stops its
                // playback and detaches its delegate.
                SharedStandardPlayer.getSharedInstance().stopPlay();
                SharedStandardPlayer.getSharedInstance().setDelegate(null);
                if (playerView.listener != null) {
                    StreamPlayerListener controller = playerView.listener;
                }
            }
        }
    }

}
