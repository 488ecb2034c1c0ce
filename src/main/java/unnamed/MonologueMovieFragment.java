package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.R;
import com.yixia.videomaster.ui.subtitle.MonologueDurationLayout;
import com.yixia.videomaster.ui.subtitle.MonologueActivity;

/**
 * The monologue clip's timeline: dragging it previews the captions at a time of the clip (in
 * seconds from its start, by tenths), the preview button plays the clip from its start.
 */
public final class MonologueMovieFragment extends Fragment {

    public MonologueActivity listener;

    public static MonologueMovieFragment newInstance() {
        return new MonologueMovieFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_monologue_timeline, container, false);
        root.findViewById(R.id.monologue_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlayPreview();
            }
        });
        final SeekBar timeline = (SeekBar) root.findViewById(R.id.monologue_timeline);
        timeline.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The clip's length is read when a drag starts, as the duration may have changed.
                int index = MonologueDurationLayout.getClipIndex();
                seekBar.setMax(Math.round((VideoEditManager.getClipTrimOut(index) - VideoEditManager.getClipTrimIn(index)) * 10));
                listener.onTimelineTouch();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    listener.onScroll(progress / 10f);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onScrollStop(seekBar.getProgress() / 10f);
            }
        });
        return root;
    }
}
