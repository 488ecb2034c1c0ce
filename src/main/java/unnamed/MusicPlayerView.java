/*
 * Plays one local music file through a MediaPlayer behind a single play/pause image button. load
 * releases any earlier player and prepares a new one; the button's click handler then starts or
 * pauses it, and pause and release both put the play icon back. When a track finishes, the
 * completion listener restores the play icon and tells the callback, so the preview screen can
 * reset its animation.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yixia.videomaster.R;

import java.io.IOException;

/**
 * A play/pause button over a MediaPlayer for one local music file. The end of playback goes to
 * the callback.
 */
public class MusicPlayerView extends FrameLayout {
    private final ImageView button;
    private MediaPlayer player;
    private MusicPreviewView callback;

    public MusicPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        button = new ImageView(context);
        button.setImageResource(R.drawable.ic_play);
        addView(button);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before a successful load, or after release or a failed load, player is null and
                // taps do nothing.
                if (player == null) {
                    return;
                }
                if (player.isPlaying()) {
                    pause();
                } else {
                    player.start();
                    button.setImageResource(R.drawable.ic_pause);
                }
            }
        });
    }

    public void setCallback(MusicPreviewView callback) {
        this.callback = callback;
    }

    /**
     * Prepares the file at path for playing; a file that cannot be read leaves the button idle.
     */
    public void load(String path) {
        // Freeing the earlier player first means only one MediaPlayer is held at a time.
        release();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (IOException e) {
            // On a read failure the half-built player is freed and nulled, so the button stays
            // inert.
            player.release();
            player = null;
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                button.setImageResource(R.drawable.ic_play);
                if (callback != null) {
                    callback.resetAnimation();
                }
            }
        });
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        // The icon resets even when nothing was playing.
        button.setImageResource(R.drawable.ic_play);
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        button.setImageResource(R.drawable.ic_play);
    }
}
