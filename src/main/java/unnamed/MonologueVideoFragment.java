/*
 * Builds the monologue screen's preview and menu in a layout chosen by argument. It wires the
 * video view, caption overlay, duration, background, animation and style controls to the
 * MonologueActivity held in callback, and serves playback through PlaybackPresenter. callback must
 * be set before onCreateView, because it is copied into the overlay there. On each resume the
 * selected media are loaded into the video view for the argument play range, and loading finishes
 * in callback.onLoadFinished. The clip at play_start_index is the one whose EditInfo the duration
 * and background controls change.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.videomaster.R;
import com.yixia.videomaster.data.drafts.EditInfo;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.media.SelectedMediaList;
import com.yixia.videomaster.ui.subtitle.MonologueActivity;
import com.yixia.videomaster.ui.subtitle.MonologueBackgroundLayout;
import com.yixia.videomaster.ui.subtitle.MonologueDurationLayout;
import com.yixia.videomaster.widget.subtitlemonologue.MonologueSubtitleFrameLayout;
import com.yixia.videomaster.widget.timeline.Mark;
import com.yixia.videomaster.widget.video.surfaceview.GLVideoView;

import java.util.List;

/**
 * The monologue screen's preview and menu: the clip played with its monologue captions drawn over
 * it, and the clip's duration, background, animation preset and text style. Arguments:
 * layout_resource_id, play_start_index, play_end_index, start_position, end_position.
 */
public final class MonologueVideoFragment extends Fragment implements PlaybackPresenter {

    /**
     * Public so the screen can drive the overlay; its listener is the callback at the time the
     * view is created.
     */
    public MonologueSubtitleFrameLayout subtitleLayout;
    /** The screen told of the menu's choices and of the loaded preview. */
    public MonologueActivity callback;
    /**
     * Assigned in onCreateView; every playback method below relies on it.
     */
    GLVideoView videoView;

    public static MonologueVideoFragment newInstance() {
        return new MonologueVideoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        // Falls back to the menu layout when no layout_resource_id is given; the arguments bundle
        // itself must be set.
        View root = inflater.inflate(args.getInt("layout_resource_id", R.layout.menu_monologue_view), container, false);
        final int index = args.getInt("play_start_index");
        videoView = (GLVideoView) root.findViewById(R.id.monologue_video);
        // Tells the screen when the project has loaded, so it can act on the ready preview.
        videoView.listener = new ProjectLoadListener() {
            @Override
            public void onProjectLoaded() {
                callback.onLoadFinished();
            }
        };
        videoView.setPlayerListener((VideoPlayerControl) root.findViewById(R.id.monologue_player_control));
        subtitleLayout = (MonologueSubtitleFrameLayout) root.findViewById(R.id.monologue_subtitle);
        subtitleLayout.listener = callback;

        // A new duration becomes the clip's trim and the range of its captions.
        MonologueDurationLayout durationLayout = (MonologueDurationLayout) root.findViewById(R.id.monologue_duration);
        durationLayout.durationListener = new DurationListener() {
            @Override
            public void onDurationChanged(float start, float end, boolean applied) {
                // Only the stored EditInfo is changed here; the new trim reaches the screen
                // through onRangeChanged.
                EditInfo info = ProjectInfo.getEditInfo(index);
                info.setTrimIn(start);
                info.setTrimOut(end);
                VideoRange range = new VideoRange();
                range.start = start;
                range.end = end;
                // start is passed both alone and as the start of the range.
                callback.onRangeChanged(start, range);
            }
        };

        MonologueBackgroundLayout backgroundLayout = (MonologueBackgroundLayout) root.findViewById(R.id.monologue_background);
        backgroundLayout.updateBackground(index);
        backgroundLayout.backgroundListener = new BackgroundSelectListener() {
            @Override
            public void onBackgroundChanged(int background) {
                // The number is kept on the clip's EditInfo, indexing
                // MonologueBackgroundAdapter.BACKGROUNDS.
                ProjectInfo.getEditInfo(index).setMonologueBackground(background);
            }
        };

        LinearLayout animators = (LinearLayout) root.findViewById(R.id.monologue_animators);
        // Each name becomes an equal-width cell, and its array index is the animator id, so
        // tapping the third name sends 2.
        String[] names = getResources().getStringArray(R.array.monologue_animators);
        for (int i = 0; i < names.length; i++) {
            // A final copy of i is needed for the listener to capture.
            final int animatorId = i;
            TextView item = new TextView(getContext());
            item.setText(names[i]);
            item.setGravity(android.view.Gravity.CENTER);
            item.setTextColor(getResources().getColor(R.color.subtitle_text));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onAnimatorSelected(animatorId);
                }
            });
            animators.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        root.findViewById(R.id.monologue_style).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onEditStyle(0);
            }
        });
        return root;
    }

    /**
     * Loads the clips of the play range, as the other edit fragments do; nothing without media.
     */
    @Override
    public void onResume() {
        super.onResume();
        List<Media> list = SelectedMediaList.list();
        Bundle args = getArguments();
        int start = args.getInt("play_start_index");
        int end = args.getInt("play_end_index");
        // Loading is skipped when there is no media or the range falls outside the list, for
        // example end 3 with three media.
        if (list == null || list.isEmpty() || start < 0 || end >= list.size()) {
            return;
        }
        // Paths cover all selected media; the play range is passed separately to setupProject.
        String[] paths = new String[list.size()];
        for (int i = 0; i < paths.length; i++) {
            Media media = list.get(i);
            // A compressed copy is preferred when its file exists, otherwise the original path is
            // used.
            paths[i] = StoragePaths.fileExists(media.getCompressedPath()) ? media.getCompressedPath() : media.getPath();
        }
        videoView.setupProject(paths, args.getFloat("start_position"), args.getFloat("end_position"), start, end, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops whenever the fragment leaves the foreground.
        videoView.pause();
    }

    @Override
    public boolean isPaused() {
        // Anything other than playing counts as paused.
        return !videoView.isPlaying();
    }

    @Override
    public void play() {
        videoView.start();
    }

    @Override
    public void pause() {
        videoView.pause();
    }

    @Override
    public void seekTo(float time, int mode) {
        videoView.seekTo(time, mode);
    }

    @Override
    public void showMarks(List<? extends Mark> marks, float time, boolean isLast) {
        // The overlay redraws the given marks at time; the final argument is always true here.
        subtitleLayout.setMarks(marks, time, isLast, true);
    }

    /**
     * The preview player always stops at the clip's end; it has no looping mode to switch.
     */
    @Override
    public void setLooping(boolean looping) {
    }
}
