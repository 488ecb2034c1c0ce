/*
 * Play/pause toggle for the timeline, whose Boolean tag (false from onCreateView) holds whether
 * playback is on. A tap with the tag false shows a tips overlay anchored to the icon, switches to
 * the stop image and calls onPlay. A tap with the tag true switches back to the play image and
 * calls onPausePlayback.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

final class ToggleClickListener implements View.OnClickListener {

    final TimelineFragment fragment;
    final ImageView toggleIcon;

    ToggleClickListener(TimelineFragment fragment, ImageView toggleIcon) {
        this.fragment = fragment;
        this.toggleIcon = toggleIcon;
    }

    @Override
    public void onClick(View v) {
        // This is null when the host lacks any of the fragment's listener interfaces, and taps
        // then change nothing, not even the icon.
        if (fragment.playControlListener != null) {
            // The tag must be a non-null Boolean; v is the same ImageView as toggleIcon in
            // TimelineFragment's wiring.
            if (!((Boolean) v.getTag())) {
                // show tips tooltip
                TextView tips = (TextView) LayoutInflater.from(fragment.getContext()).inflate(R.layout.view_tips_toast, null);
                final ViewGroup container = fragment.container;
                AnchorOverlay overlay = new AnchorOverlay(fragment.getContext())
                        .setAnchor(v, 1)
                        .setShowParams(new ShowParams(4, 250));
                overlay.outsideTouchable = true;
                overlay.contentView = tips;
                overlay.autoDismissDelay = 2000;
                overlay.rootView = container;
                overlay.show();
                // set click status
                toggleIcon.setTag(true);
                toggleIcon.setImageResource(R.drawable.btn_stop_pressed);
                // play
                fragment.playControlListener.onPlay();
            } else {
                // set click status
                toggleIcon.setTag(false);
                toggleIcon.setImageResource(R.drawable.btn_play_normal);
                // pause
                fragment.playControlListener.onPausePlayback();
            }
        }
    }
}
