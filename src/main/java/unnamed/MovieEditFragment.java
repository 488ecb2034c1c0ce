/*
 * Hosts the movie edit screen. It builds a video player, sticker layer and subtitle view from a
 * layout, plays the user's selected media through GLVideoView, and carries out EditView calls from
 * its presenter. The play range and layout come from saved state, then from arguments, then from
 * defaults, and onSaveInstanceState writes them back. onCreateView must run before onResume or
 * setPlayRange, because it fills mediaPaths and the view fields they use. Widget events pass
 * through small adapter classes that read this fragment's public listener fields and skip any that
 * are null.
 */
package unnamed;

import android.animation.LayoutTransition;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.media.SelectedMediaList;
import com.yixia.videomaster.data.sticker.MovieSubtitleMark;
import com.yixia.videomaster.widget.PlayLayout;
import com.yixia.videomaster.widget.sticker.AutoAlignStickerFrameLayout;
import com.yixia.videomaster.widget.subtitle.OnEditSubtitleListener;
import com.yixia.videomaster.widget.subtitle.SubtitleView;
import com.yixia.videomaster.widget.timeline.Mark;
import com.yixia.videomaster.widget.video.surfaceview.GLVideoView;

import java.util.List;

public class MovieEditFragment extends Fragment implements EditView {

    private static final String logTag = MovieEditFragment.class.getSimpleName();
    /**
     * These public listener fields, and the three at the end of the list, are set by outside code.
     * StickerEventListener, SubtitleEventListener and StickerCenterListener read them, and any
     * field left null makes that event go unreported.
     */
    public StickerSelectListener stickerSelectListener;
    public OnEditSubtitleListener subtitleListener;
    public StickerMoveListener markMoveListener;
    public OverlayChangeListener overlayChangeListener;
    private EditPresenter presenter;
    private PlayerPanelListener editHost;
    /**
     * Taken from the host context in onAttach and handed to the toolbar; null when the context
     * lacks any one of the three interfaces.
     */
    private PlayerProgressListener timelineHost;
    private CompletionListener stickerHost;
    private PlayLayout playLayout;
    public GLVideoView videoView;
    private AutoAlignStickerFrameLayout stickerLayout;
    private SubtitleView subtitleView;
    private VideoPlayerControl playerControl;
    /**
     * One path per selected media item, in selection order; its length bounds the valid play
     * indices.
     */
    private String[] mediaPaths;
    private float startPosition;
    private float endPosition;
    private int layoutResId;
    /**
     * When both are -1 the whole project plays; otherwise they pick the first and last media items
     * of a play range.
     */
    private int playStartIndex = -1;
    private int playEndIndex = -1;
    private float frameRatio = 1.0f;
    private String projectPath;
    private int playbackMode = 1;
    public MarkTapListener markTapListener;
    public OverlayDeleteListener trackListener;
    public MarkUpdateListener markUpdateListener;

    public MovieEditFragment() {
    }

    public static MovieEditFragment newInstance() {
        return new MovieEditFragment();
    }

    @Override
    public void setPresenter(EditPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // All three casts share one try, so if the context misses any interface, all three end up
        // null, not just the failing one. Example: a host implementing only PlayerPanelListener
        // and PlayerProgressListener also gets a null editHost.
        try {
            editHost = (PlayerPanelListener) context;
            timelineHost = (PlayerProgressListener) context;
            stickerHost = (CompletionListener) context;

        } catch (ClassCastException e) {
            editHost = null;
            timelineHost = null;
            stickerHost = null;
        }
        // Checked separately, so a host without the three interfaces can still receive
        // load-finished callbacks.
        if (context instanceof PlaybackCallback) {
            playbackCallback = (PlaybackCallback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A presenter set from outside is kept. Otherwise one is made, and its constructor already
        // calls setPresenter, so this assignment stores the same object.
        if (null == presenter) {
            presenter = EditPresenterImpl.create(this);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // Saved state wins over arguments. Its keys are the ones onSaveInstanceState writes, and
        // it is the only branch that restores frameRatio.
        if (null != savedInstanceState) {
            layoutResId = savedInstanceState.getInt("layout_resource_id");
            playStartIndex = savedInstanceState.getInt("play_start_index");
            playEndIndex = savedInstanceState.getInt("play_end_index");
            startPosition = savedInstanceState.getFloat("start_position");
            endPosition = savedInstanceState.getFloat("end_position");
            frameRatio = savedInstanceState.getFloat("frame_ratio");
            projectPath = savedInstanceState.getString("project_path");
        } else {

            Bundle bundle = getArguments();
            // Without arguments the whole project plays: indices -1/-1 and a range from 0 to the
            // sequence duration.
            if (null == bundle) {
                layoutResId = R.layout.frag_movie_edit;
                playStartIndex = -1;
                playEndIndex = -1;
                startPosition = 0;
                endPosition = VideoEditManager.getSequenceDuration();
                projectPath = null;
            } else {
                layoutResId = bundle.getInt("layout_resource_id", R.layout.frag_movie_edit);
                startPosition = bundle.getFloat("start_position", 0);
                endPosition = bundle.getFloat("end_position", VideoEditManager.getSequenceDuration());
                playStartIndex = bundle.getInt("play_start_index", -1);
                playEndIndex = bundle.getInt("play_end_index", -1);
                projectPath = bundle.getString("project_path", null);
            }
        }

        View rootView = inflater.inflate(layoutResId, container, false);


        playLayout = (PlayLayout) rootView.findViewById(R.id.play_layout);

        videoView = playLayout.videoView;
        videoView.fitMode = playbackMode;
        stickerLayout = playLayout.stickerLayout;
        subtitleView = playLayout.subtitleView;
        playLayout.setStickerVisible(true);


        // Each adapter holds this fragment and reads its listener fields when an event arrives, so
        // listeners set after this point are still used.
        videoView.listener = new PlaybackListener(this);
        stickerLayout.setOnStickerOperationListener(new StickerEventListener(this));
        stickerLayout.setOnCenterStickerListener(new StickerCenterListener(this));
        subtitleView.setOnEditSubtitleListener(new SubtitleEventListener(this));


        playerControl = (VideoPlayerControl) rootView.findViewById(R.id.toolbar);
        playerControl.setOnErrorListener(editHost);
        playerControl.setOnProgressListener(timelineHost);
        playerControl.setOnCompletionListener(stickerHost);
        // The toolbar listens to the video view; onResume and setPlayRange attach it again
        // whenever a project is loaded.
        videoView.setPlayerListener(playerControl);


        List<Media> list = SelectedMediaList.list();
        // With no selected media the screen shows a toast and finishes the activity. mediaPaths is
        // still set, to an empty array, so the length checks in onResume and setPlayRange have an
        // array to read. With length 0, only the -1/-1 whole-project range passes those checks.
        if (null == list || list.size() == 0) {
            Toast.makeText(getContext(), getString(R.string.toast_not_selected), Toast.LENGTH_SHORT).show();
            getActivity().finish();
            mediaPaths = new String[0];
            return rootView;
        }

        mediaPaths = new String[list.size()];
        for (int i = 0, length = list.size(); i < length; i++) {
            Media media = list.get(i);
            String rawPath = media.getPath();
            String compressedPath = media.getCompressedPath();
            // A compressed copy is used when its file exists, otherwise the original path; for
            // example, a clip whose compressed file is gone falls back to getPath().
            mediaPaths[i] = StoragePaths.fileExists(compressedPath) ?
                    compressedPath : rawPath;
        }

        LayoutTransition transition = playLayout.getLayoutTransition();
        if (null != transition) {
            // Lets the play layout animate size changes, such as a new aspect ratio from
            // setFrameRatio, as well as child additions and removals.
            transition.enableTransitionType(LayoutTransition.CHANGING);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only load when the play range fits the selected media
        if (null == presenter || null == videoView || playStartIndex < -1 || playEndIndex < -1 || playStartIndex >= mediaPaths.length || playEndIndex >= mediaPaths.length || playStartIndex > playEndIndex) {
            // Accepted ranges satisfy -1 <= start <= end < mediaPaths.length, and a null presenter
            // also skips loading. Example with 3 items: -1/-1 and 0/2 load, while 1/3 and 2/1
            // return here.
            return;
        }
        videoView.setPlayerListener(playerControl);
        // -1/-1 loads the whole project. Any other accepted pair plays only the chosen items
        // between startPosition and endPosition, and the appoint-play flag records which mode is
        // active.
        if (playStartIndex == -1 && playEndIndex == -1) {
            videoView.loadProject(mediaPaths, projectPath);
            VideoEditParam.setIsAppointPlay(false);
        } else {
            videoView.setupProject(mediaPaths, startPosition, endPosition, playStartIndex, playEndIndex, projectPath);
            VideoEditParam.setIsAppointPlay(true);
        }
        presenter.onFrameRatioChanged(ProjectInfo.getFrameRatio());
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("layout_resource_id", layoutResId);
        outState.putInt("play_start_index", playStartIndex);
        outState.putInt("play_end_index", playEndIndex);
        outState.putFloat("frame_ratio", frameRatio);
        outState.putFloat("start_position", startPosition);
        outState.putFloat("end_position", endPosition);
        outState.putString("project_path", projectPath);
    }

    @Override
    public void startPlayback() {
        videoView.start();
    }

    @Override
    public void seekPlayback(float time, int mode) {
        videoView.seekTo(time, mode);
    }

    @Override
    public void pausePlayback() {
        videoView.pause();
    }

    @Override
    public void setMarks(List<? extends Mark> marks) {
        // The sticker layer is locked while video plays and unlocked while paused, before the
        // marks are applied; updateMarks and addMarks run the same check.
        if (videoView.isPlaying()) {
            stickerLayout.setLocked(true);
        } else {
            stickerLayout.setLocked(false);
        }
        stickerLayout.setEditableMarks(marks);
    }

    @Override
    public void updateMarks(List<? extends Mark> marks) {
        if (videoView.isPlaying()) {
            stickerLayout.setLocked(true);
        } else {
            stickerLayout.setLocked(false);
        }
        stickerLayout.setMarks(marks);
    }

    @Override
    public void addMarks(List<? extends Mark> marks, boolean removeExist, boolean byFilter, Mark editedMark) {
        if (videoView.isPlaying()) {
            stickerLayout.setLocked(true);
        } else {
            stickerLayout.setLocked(false);
        }
        stickerLayout.updateMarks(marks, removeExist, byFilter, true, editedMark);
    }

    @Override
    public void clearStickerMarks() {
        stickerLayout.clearMarks();
    }

    @Override
    public void showCrossLines() {
        stickerLayout.showCrossLines();
    }

    @Override
    public void hideCrossLines() {
        stickerLayout.hideCrossLines();
    }

    @Override
    public void setStickersVisible(boolean visible) {
        // The value is passed straight to setStickerVisible. The presenter sends the inverse of
        // its lock flag, so stickers are hidden while it is locked.
        playLayout.setStickerVisible(visible);
    }

    @Override
    public void setPlayRange(int startIndex, int endIndex, float startPosition, float endPosition) {

        // Only load when the play range fits the selected media
        if (null == videoView || startIndex < -1 || endIndex < -1 || startIndex >= mediaPaths.length || endIndex >= mediaPaths.length || startIndex > endIndex) {
            // Unlike onResume there is no presenter check; a rejected range leaves the stored
            // indices and positions unchanged.
            return;
        }
        // Stored before loading, so a later onResume or saved state replays the same range.
        playStartIndex = startIndex;
        playEndIndex = endIndex;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        if (startIndex == -1 && endIndex == -1) {
            videoView.loadProject(mediaPaths, this.projectPath);
            VideoEditParam.setIsAppointPlay(false);
        } else {
            videoView.setupProject(mediaPaths, startPosition, endPosition, playStartIndex, playEndIndex, projectPath);
            VideoEditParam.setIsAppointPlay(true);
        }
        // Here the toolbar is attached after the project loads, the reverse of the order in
        // onResume.
        videoView.setPlayerListener(playerControl);
    }

    @Override
    public void refreshToolbar() {
        if (null != playerControl) {
            playerControl.pause();
        }
    }

    @Override
    public void setFrameRatio(float ratio) {
        // Kept even when the views are null, so onSaveInstanceState still records it;
        // requestLayout makes the new aspect ratio take effect on the next layout pass.
        frameRatio = ratio;
        if (null != videoView) {
            videoView.frameRatio = ratio;
        }
        if (null != playLayout) {
            playLayout.aspectRatio = ratio;
            playLayout.requestLayout();
        }
    }

    @Override
    public void updateSubtitleMark(Mark mark, boolean requestReLayout) {
        if (null != subtitleView) {
            try {
                if (null == mark) {
                    // 通知去掉显示
                    subtitleView.setMark(null);
                } else {
                    // Only a MovieSubtitleMark works here. Any other Mark type throws
                    // ClassCastException before setMark runs, and the exception is caught and
                    // logged. requestReLayout becomes the view's selected state.
                    subtitleView.setMark((MovieSubtitleMark) mark);
                    subtitleView.setSelected(requestReLayout);
                }
            } catch (Exception e) {
                Log.e(logTag, "Exception: " + e.toString());
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setLimitMarkId(String markId) {
        stickerLayout.setLimitMarkId(markId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once the presenter is cleared, onResume returns early until setPresenter supplies one
        // again. onCreate does not rerun when the view is recreated from the back stack.
        if (null != presenter) {
            presenter = null;
        }
    }

    /**
     * Read by PlaybackListener each time the project has been loaded.
     */
    PlaybackCallback playbackCallback;
}
