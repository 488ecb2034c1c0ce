/*
 * Handles marks added, removed or changed on the timeline and forwards each to the host's
 * MarkChangeListener when one is present; added marks first get default subtitle settings.
 */
package unnamed;

import android.text.Layout;

import com.yixia.videomaster.data.sticker.MovieSubtitleMark;
import com.yixia.videomaster.widget.timeline.Mark;

final class TimelineMarkEditListener implements TimelineMarkChangeListener {
    final SubtitleTimelineFragment fragment;

    TimelineMarkEditListener(SubtitleTimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMarkAdded(Mark mark) {
        // Every added mark must be a MovieSubtitleMark or this cast throws; defaults are written
        // before the host is notified so it receives an initialized mark: empty text and title,
        // white at lightness 1.0, track 0, centered, default font id.
        MovieSubtitleMark movieSubtitleMark = (MovieSubtitleMark) mark;
        movieSubtitleMark.setText("");
        movieSubtitleMark.setTitle("");
        movieSubtitleMark.setFontColor("#ffffff");
        movieSubtitleMark.setColorLightness(1.0f);
        movieSubtitleMark.setTrackId(0);
        movieSubtitleMark.setAlignment(Layout.Alignment.ALIGN_CENTER);
        movieSubtitleMark.setFontId("default_video_master_font_id");
        if (fragment.markListener != null) {
            fragment.markListener.onMarkAdded(mark);
        }
    }

    @Override
    public void onMarkRemoved(Mark mark) {
        if (fragment.markListener != null) {
            fragment.markListener.onMarkRemoved(mark);
        }
    }

    @Override
    public void onMarkChanged(Mark mark) {
        if (fragment.markListener != null) {
            fragment.markListener.onMarkChanged(mark);
        }
    }
}
