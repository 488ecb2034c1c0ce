/*
 * A factory packs the link's path and metadata into extras, and onCreate builds a bare VideoView
 * as the whole content and plays that path.
 */
package com.yixia.videomaster.ui.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

/**
 * Plays a video from the network, opened from a "vm://play" link of a web page.
 */
public class NetworkVideoPreviewActivity extends Activity {

    public static Intent newIntent(Context context, String path, String thumbnail, int width, int height) {
        Intent intent = new Intent(context, NetworkVideoPreviewActivity.class);
        // Thumbnail, width and height are stored too, but onCreate reads only path.
        intent.putExtra("path", path);
        intent.putExtra("thumbnail", thumbnail);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("path")));
        // Calling start right after setVideoURI is accepted; VideoView begins playback once the
        // stream is prepared.
        videoView.start();
    }
}
