/*
 * Hosts a variant of the edit screen on RegionPlayLayout. It carries out the same EditView duties
 * as MovieEditFragment, except for subtitles and limit marks. It reads the play range and layout
 * from saved state, arguments or defaults, and builds media paths from the current selection. It
 * loads either the whole project or a sub-range into GLVideoView on resume and on each accepted
 * setPlayRange. Sticker events go to RegionStickerListener and RegionCenterListener, which read
 * the package-private callback fields.
 */
package unnamed;

import android.animation.LayoutTransition;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.media.SelectedMediaList;
import com.yixia.videomaster.widget.RegionPlayLayout;
import com.yixia.videomaster.widget.sticker.AutoAlignStickerFrameLayout;
import com.yixia.videomaster.widget.timeline.Mark;
import com.yixia.videomaster.widget.video.surfaceview.GLVideoView;

import java.util.List;

/**
 * Edit screen built on RegionPlayLayout and GLVideoView. It has no subtitle view, so
 * subtitle and limit-mark calls have no effect.
 */
public final class RegionEditFragment extends Fragment implements EditView {

    private static final String logTag = MovieEditFragment.class.getSimpleName();
    /**
     * Read by RegionCenterListener on each center tap; it may stay null.
     */
    MarkTarget marksTarget;
    private EditPresenter presenter;
    private PlayerPanelListener editHost;
    private PlayerProgressListener timelineHost;
    private CompletionListener stickerHost;
    private RegionPlayLayout playLayout;
    private GLVideoView videoView;
    private AutoAlignStickerFrameLayout stickerLayout;
    private VideoPlayerControl toolbar;
    private String[] mediaPaths;
    private float startPosition;
    private float endPosition;
    private int layoutResId;
    private int playStartIndex = -1;
    private int playEndIndex = -1;
    private float frameRatio = 1.0f;
    private String projectPath;
    private int playbackMode = 1;
    /**
     * Read by RegionStickerListener when overlays are removed, selected, transformed or rotated;
     * each may be null.
     */
    StickerCallback stickerCallback;
    TrackCallback trackCallback;
    MarkCallback markCallback;
    SubtitleCallback subtitleCallback;

    public RegionEditFragment() {
    }

    public static RegionEditFragment newInstance() {
        return new RegionEditFragment();
    }

    @Override
    public void setPresenter(EditPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // One try covers all three casts, so if the context lacks any of the interfaces, all three
        // become null. Unlike MovieEditFragment, no playback callback is looked up here.
        try {
            editHost = (PlayerPanelListener) context;
            timelineHost = (PlayerProgressListener) context;
            stickerHost = (CompletionListener) context;
        } catch (ClassCastException e) {
            editHost = null;
            timelineHost = null;
            stickerHost = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An injected presenter is kept; otherwise the new presenter registers itself through
        // setPresenter during construction.
        if (null == presenter) {
            presenter = EditPresenterImpl.create(this);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // Saved state comes first and is the only source of frameRatio; its keys match
        // onSaveInstanceState.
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
            // With no arguments the whole project plays, from 0 to the sequence duration.
            if (null == bundle) {
                layoutResId = R.layout.frag_region_edit;
                playStartIndex = -1;
                playEndIndex = -1;
                startPosition = 0;
                endPosition = VideoEditManager.getSequenceDuration();
                projectPath = null;
            } else {
                layoutResId = bundle.getInt("layout_resource_id", R.layout.frag_region_edit);
                // These reads have no fallback, so missing keys give 0. An arguments bundle
                // holding only a layout id yields indices 0/0 and a 0-to-0 range on the first
                // media item rather than the whole project.
                startPosition = bundle.getFloat("start_position");
                endPosition = bundle.getFloat("end_position");
                playStartIndex = bundle.getInt("play_start_index");
                playEndIndex = bundle.getInt("play_end_index");
                projectPath = bundle.getString("project_path", null);
            }
        }

        View rootView = inflater.inflate(layoutResId, container, false);

        playLayout = (RegionPlayLayout) rootView.findViewById(R.id.play_layout);


        // Unlike MovieEditFragment, no project-load listener or fit mode is set on this video
        // view.
        videoView = playLayout.videoView;
        GLVideoView.markCompleted();
        stickerLayout = playLayout.stickerLayout;
        // Stickers start visible; lock events from the presenter hide them.
        playLayout.setStickerVisible(true);

        // The adapters keep this fragment and read its callback fields when an event arrives.
        stickerLayout.setOnStickerOperationListener(new RegionStickerListener(this));
        stickerLayout.setOnCenterStickerListener(new RegionCenterListener(this));

        toolbar = (VideoPlayerControl) rootView.findViewById(R.id.toolbar);

        // These host listeners are null if onAttach's casts failed.
        toolbar.setOnErrorListener(editHost);
        toolbar.setOnProgressListener(timelineHost);
        toolbar.setOnCompletionListener(stickerHost);
        videoView.setPlayerListener(toolbar);


        List<Media> list = SelectedMediaList.list();
        // With an empty selection the screen shows a toast, finishes the activity and leaves an
        // empty mediaPaths, so later range checks have an array to read; only -1/-1 passes them.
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
            // Prefers the compressed copy when its file exists, otherwise the raw path.
            mediaPaths[i] = StoragePaths.fileExists(compressedPath) ?
                    compressedPath : rawPath;
        }

        LayoutTransition transition = playLayout.getLayoutTransition();
        if (null != transition) {
            // Animates layout size changes, such as a new aspect ratio.
            transition.enableTransitionType(LayoutTransition.CHANGING);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only load when the play range fits the selected media
        if (null == presenter || null == videoView || playStartIndex < -1 || playEndIndex < -1 || playStartIndex >= mediaPaths.length || playEndIndex >= mediaPaths.length || playStartIndex > playEndIndex) {
            // Passing ranges satisfy -1 <= start <= end < mediaPaths.length, with a presenter
            // present. For example, with 2 items, 0/1 loads and 1/2 returns here.
            return;
        }
        // -1/-1 loads everything with appoint-play off; any other pair sets up the chosen items
        // and time range with appoint-play on.
        if (playStartIndex == -1 && playEndIndex == -1) {
            videoView.loadProject(mediaPaths, projectPath);
            VideoEditParam.setIsAppointPlay(false);
        } else {
            videoView.setupProject(mediaPaths, startPosition, endPosition, playStartIndex, playEndIndex, projectPath);
            VideoEditParam.setIsAppointPlay(true);
        }
        // Attached after loading, the reverse of MovieEditFragment's order in onResume.
        videoView.setPlayerListener(toolbar);
        // The presenter feeds the project's frame ratio back into setFrameRatio.
        presenter.onFrameRatioChanged(ProjectInfo.getFrameRatio());
    }

    @Override
    public void onPause() {
        super.onPause();
        // videoView is assigned in onCreateView before any early return, so it is set by the time
        // the fragment pauses.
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
        // Sticker editing is locked while video plays and unlocked while paused; the same check
        // comes before updateMarks and addMarks.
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
        // The presenter passes the inverse of its lock flag, so stickers are hidden while it is locked.
        playLayout.setStickerVisible(visible);
    }

    @Override
    public void setPlayRange(int startIndex, int endIndex, float startPosition, float endPosition) {

        // Only load when the play range fits the selected media
        if (null == videoView || startIndex < -1 || endIndex < -1 || startIndex >= mediaPaths.length || endIndex >= mediaPaths.length || startIndex > endIndex) {
            // There is no presenter check here; a rejected range leaves the stored range
            // untouched.
            return;
        }
        // Stored first, so onSaveInstanceState and a later onResume reuse this range.
        playStartIndex = startIndex;
        playEndIndex = endIndex;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        if (startIndex == -1 && endIndex == -1) {
            videoView.loadProject(mediaPaths, this.projectPath);
            VideoEditParam.setIsAppointPlay(false);
        } else {
            videoView.setupProject(mediaPaths, this.startPosition, this.endPosition, playStartIndex, playEndIndex, projectPath);
            // After setup the player jumps to the range start with mode 0. Here startPosition is
            // the parameter, which equals the stored value. The whole-project branch does not
            // seek.
            videoView.seekTo(startPosition, 0);
            VideoEditParam.setIsAppointPlay(true);
        }
        videoView.setPlayerListener(toolbar);

    }

    @Override
    public void refreshToolbar() {
        // Pauses only the toolbar control; skipped before onCreateView.
        if (null != toolbar) {
            toolbar.pause();
        }
    }

    @Override
    public void setFrameRatio(float ratio) {
        // Stored even without views so that it is saved; requestLayout applies the new aspect
        // ratio on the next layout pass.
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

    }

    @Override
    public void setLimitMarkId(String markId) {

    }
}
