/*
 * Shows the picked music's title with a player and a confirm button. showMusic stores the music
 * and, once the view exists, loads and plays it by cache path; onCreateView replays any music
 * stored earlier. Confirming measures the music's length and, if it exceeds 500, hands the music
 * to the host activity and finishes that activity. Playback pauses in onPause and stops when the
 * view is destroyed.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.yixia.videomaster.data.api.music.MusicResultData;
import com.yixia.videomaster.data.music.MusicSystemDataSource;
import com.yixia.videomaster.ui.dubbing.widget.musicplay.MusicPlayLayout;

public final class SelectedMusicFragment extends Fragment {
    MusicSearchListener searchListener;
    MusicPlayStateListener playbackListener;
    MusicResultData selectedMusic;
    MusicPlayLayout playLayout;
    MusicConfirmListener confirmListener;
    private TextView titleView;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host activity that does not implement MusicConfirmListener leaves this null, which
            // makes the confirm button do nothing.
            confirmListener = (MusicConfirmListener) context;
        } catch (ClassCastException e) {
            confirmListener = null;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selected_music, container, false);
        titleView = (TextView) view.findViewById(R.id.music_title_view);
        Button confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null || confirmListener == null) {
                    return;
                }
                // Requires a picked music; the measured length is written back into its duration
                // as text before the check.
                long duration = MusicSystemDataSource.getInstance().getMusicTime(selectedMusic.cache_path);
                selectedMusic.duration = String.valueOf(duration);
                // Only a length above 500 is accepted; for example, 500 shows the too-short toast
                // and 501 confirms.
                if (duration > 500) {
                    confirmListener.onMusicConfirmed(selectedMusic);
                    getActivity().finish();
                } else {
                    ToastUtil.show(getString(R.string.music_too_short));
                }
            }
        });
        playLayout = (MusicPlayLayout) view.findViewById(R.id.music_play_layout);
        if (selectedMusic != null) {
            showMusic(selectedMusic);
        }
        return view;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public final void showMusic(MusicResultData music) {
        if (playbackListener != null) {
            // The play-state listener is handed to the player each time music is shown, once
            // playbackListener is set.
            playLayout.callback = playbackListener;
        }
        selectedMusic = music;
        // titleView is set only in onCreateView, so before that the music is just stored for
        // onCreateView to play.
        if (titleView != null) {
            titleView.setText(music.music_name);
            playLayout.loadMusic(music.cache_path);
            playLayout.play();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        playLayout.pause();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        playLayout.stop();
    }
}
