/*
 * Handles a tap in the overlapping-marks popup: the popup is dismissed first, then the tapped
 * mark's editor is opened, SubtitleEditActivity for a movie subtitle mark and StickerEditActivity
 * for any other mark, with the mark id in the intent.
 */
package unnamed;

import android.content.Intent;

import com.yixia.videomaster.data.sticker.MovieSubtitleMark;
import com.yixia.videomaster.ui.sticker.StickerEditActivity;
import com.yixia.videomaster.ui.subtitle.SubtitleEditActivity;
import com.yixia.videomaster.widget.timeline.Mark;

final class OverlapMarkSelectListener implements OnMarkClickListener {
    final SubtitleTimelineFragment fragment;

    OverlapMarkSelectListener(SubtitleTimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMarkClick(Mark mark) {
        fragment.dismissPopup();
        // A null mark or a fragment detached from its activity still closes the popup but launches
        // nothing.
        if (mark != null && fragment.getActivity() != null) {
            Intent intent;
            if (mark instanceof MovieSubtitleMark) {
                intent = SubtitleEditActivity.createIntent(fragment.getContext(), mark.getId());
                fragment.getActivity().startActivity(intent);
            } else {
                intent = StickerEditActivity.createIntent(fragment.getContext(), mark.getId());
                fragment.getActivity().startActivity(intent);
            }
        }
    }
}
