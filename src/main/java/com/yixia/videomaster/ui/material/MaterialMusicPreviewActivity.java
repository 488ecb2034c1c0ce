/*
 * Previews one uploaded music track by showing its name and formatted size and loading its cached
 * file into a MusicPlayerView that calls back into this activity. The track arrives as a
 * Parcelable extra. If the extra is missing, the activity finishes at once and player stays null,
 * which is why onPause and onDestroy check it. Playback pauses in onPause and the player is
 * released in onDestroy, while resetAnimation rewinds the rotation state and the animator.
 */
package com.yixia.videomaster.ui.material;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.videomaster.R;
import com.yixia.videomaster.data.api.music.MusicResultData;

import unnamed.BaseActivity;
import unnamed.DismissCallback;
import unnamed.FormatUtil;
import unnamed.MusicPlayerView;
import unnamed.MusicPreviewView;
import unnamed.RotationHelper;

public class MaterialMusicPreviewActivity extends BaseActivity implements MusicPreviewView {
    private MusicResultData music;
    private MusicPlayerView player;
    private Boolean autoPlay = true;
    private ObjectAnimator animator;
    private RotationHelper rotationHelper;
    private ImageView coverView;

    public static Intent newIntent(Context context, MusicResultData data) {
        Intent intent = new Intent(context, MaterialMusicPreviewActivity.class);
        // This key must match the one read in onCreate and saved in onSaveInstanceState.
        intent.putExtra("preview_data", data);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_material_music_preview);
        setToolbarFlags(1016);
        setTitle(getString(R.string.activity_title_music_preview));
        music = (MusicResultData) getIntent().getParcelableExtra("preview_data");
        // Without a track there is nothing to show, so the screen closes and the rest of setup,
        // including the player, is skipped.
        if (music == null) {
            finish();
            return;
        }
        player = (MusicPlayerView) findViewById(R.id.music_player);
        // The player is handed this activity as its callback, so it can reach resetAnimation.
        player.setCallback(this);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        TextView tvSize = (TextView) findViewById(R.id.tvSize);
        tvTitle.setText(music.music_name);
        tvSize.setText(FormatUtil.BTrim.formatSize(music.music_size));
        coverView = (ImageView) findViewById(R.id.ivEditVoiceCover);

        player.load(music.cache_path);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("preview_data", music);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setDismissCallback(new DismissCallback() {
            @Override
            public void onDismiss() {
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            // Pausing stops playback while the screen is not in front; the player is released only
            // in onDestroy.
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (animator != null) {
            animator.end();
            animator.reverse();
        }
        if (player != null) {
            player.release();
        }
    }

    @Override
    public final void resetAnimation() {
        // Flags the rotation helper for a reset and clears its rotating flag, then moves the
        // animator back to time 0. Each step is skipped if its object is null.
        if (rotationHelper != null) {
            rotationHelper.needsReset = true;
            rotationHelper.rotating = false;
        }
        if (animator != null) {
            animator.setCurrentPlayTime(0L);
        }
    }
}
