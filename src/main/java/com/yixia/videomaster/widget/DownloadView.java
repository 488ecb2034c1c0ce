/*
 * Shows a download's thumbnail with a pause/resume toggle. The toggle's view tag under
 * R.id.tag_key stores whether the download counts as running; it starts as true, with the pause
 * icon. A click calls listener.onPause or onResume according to that flag, then flips both the
 * flag and the icon. resetIcon returns the toggle to the running state without calling the
 * listener.
 */
package com.yixia.videomaster.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.videomaster.R;

import unnamed.DownloadToggleListener;

public class DownloadView extends FrameLayout {
    public SimpleDraweeView thumbnail;
    public ImageView toggleIcon;
    public DownloadToggleListener listener;

    public DownloadView(Context context) {
        this(context, null);
    }

    public DownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = inflate(context, R.layout.v_download, this);
        thumbnail = (SimpleDraweeView) root.findViewById(R.id.thumbnail);
        toggleIcon = (ImageView) root.findViewById(R.id.toggle);
        toggleIcon.setTag(R.id.tag_key,true);
        toggleIcon.setImageResource(R.drawable.ic_pause);
        toggleIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isPlaying = (boolean) v.getTag(R.id.tag_key);
                int iconRes;
                // With no listener set, a click changes neither the flag nor the icon.
                if (listener!=null) {
                    if (isPlaying) {
                        listener.onPause();
                        v.setTag(R.id.tag_key, false);
                        iconRes = R.drawable.ic_play;
                    } else {
                        listener.onResume();
                        v.setTag(R.id.tag_key, true);
                        iconRes = R.drawable.ic_pause;
                    }
                    toggleIcon.setImageResource(iconRes);
                }
            }
        });
    }

    public final void setThumbnailUrl(String thumbnailUrl) {
        // The string is handed to Fresco's SimpleDraweeView, which loads the image from that URI.
        thumbnail.setImageURI(thumbnailUrl);
    }

    public final void resetIcon() {
        toggleIcon.setTag(R.id.tag_key,true);
        toggleIcon.setImageResource(R.drawable.ic_pause);
    }
}
