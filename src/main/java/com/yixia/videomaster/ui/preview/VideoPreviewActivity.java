/*
 * Plays a single video Media full screen by hosting a VideoPreviewFragment in the root container.
 * It uses the same immersive mode, close and select buttons, and fade-out exit as the photo
 * preview. The media comes from the intent on a first launch and from the saved state after
 * recreation.
 */
package com.yixia.videomaster.ui.preview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.yixia.videomaster.R;
import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.media.TemporarySelectedMediaList;

import unnamed.FragmentUtils;
import unnamed.VideoPreviewFragment;
import android.support.v4.app.FragmentActivity;

/**
 * 视频预览Activity。
 */
public class VideoPreviewActivity extends FragmentActivity {
    // 屏幕全屏。
    private View decorView;
    // 预览的媒体。
    Media media;

    public static Intent createIntent(Context context, Media media) {
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        intent.putExtra("media", media);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // decorView is set before the first hideSystemUi call, which does nothing without it.
        decorView = getWindow().getDecorView();
        hideSystemUi();

        setContentView(R.layout.activity_main_video_preview);
        ImageView closeView = (ImageView) findViewById(R.id.close);
        ImageView select = (ImageView) findViewById(R.id.select);

        // Without an intent there is no media to play, so the screen closes with the usual
        // fade-out.
        if (getIntent() == null) {
            finish();
            overridePendingTransition(0, R.anim.fade_out);
            return;
        }

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(0, R.anim.fade_out);
            }
        });
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only unselected media is added, so selecting again adds no duplicate; either way
                // the screen closes.
                if (media != null && !media.isSelected()) {
                    TemporarySelectedMediaList.add(media);
                }
                finish();
                overridePendingTransition(0, R.anim.fade_out);
            }
        });

        // After recreation the saved media wins over the intent. Both sources hold the same item
        // unless the intent has changed.
        if (savedInstanceState != null) {
            media = savedInstanceState.getParcelable("media");
        } else {
            media = getIntent().getParcelableExtra("media");
        }

        // After recreation the fragment manager restores the fragment on its own. Adding one only
        // when root is empty prevents a second player from stacking on top.
        if (getSupportFragmentManager().findFragmentById(R.id.root) == null) {
            VideoPreviewFragment videoPreviewFragment = VideoPreviewFragment.newInstance(media);
            FragmentUtils.addFragment(getSupportFragmentManager(), videoPreviewFragment, R.id.root);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back on recreation.
        outState.putParcelable("media", media);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideSystemUi();
        }
    }

    private void hideSystemUi() {
        if (decorView != null) {
            // The flags let content extend under the bars, hide the status and navigation bars,
            // and keep them hidden until an edge swipe.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation with the fade-out used by the other exits.
        overridePendingTransition(0, R.anim.fade_out);
    }
}
