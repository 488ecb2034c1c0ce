/*
 * Relays single-tap, double-tap and delete events from MovieEditFragment's subtitle view to the
 * fragment's subtitleListener, passing the same SubtitleView through. The field is read on every
 * event, so a listener set after onCreateView still receives them; while it is null, events are
 * dropped.
 */
package unnamed;

import com.yixia.videomaster.widget.subtitle.OnEditSubtitleListener;
import com.yixia.videomaster.widget.subtitle.SubtitleView;

final class SubtitleEventListener implements OnEditSubtitleListener {

    final MovieEditFragment owner;

    SubtitleEventListener(MovieEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSingleTapMovieSubtitle(SubtitleView subtitleView) {
        if (null != owner.subtitleListener) {
            owner.subtitleListener.onSingleTapMovieSubtitle(subtitleView);
        }
    }

    @Override
    public void onDoubleTapMovieSubtitle(SubtitleView subtitleView) {
        if (null != owner.subtitleListener) {
            owner.subtitleListener.onDoubleTapMovieSubtitle(subtitleView);
        }
    }

    @Override
    public void onDeleteMovieSubtitle(SubtitleView subtitleView) {
        if (null != owner.subtitleListener) {
            owner.subtitleListener.onDeleteMovieSubtitle(subtitleView);
        }
    }
}
