/*
 * Popup whose done button closes it unless a longer duration is required and the marked duration
 * is too short; clicks on any other view are ignored.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

import com.yixia.videomaster.data.music.MusicMark;

public final class MusicDurationPopup extends PopupWindow implements View.OnClickListener {
    private MusicMark musicMark;
    private boolean requiresFullDuration;

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            // For example, a duration of 5 gives 0.5, which is not above 0.5, so the popup stays
            // open when the full duration is required; a duration of 6 gives 0.6 and the popup
            // closes.
            case R.id.done:
                new StringBuilder("getMaxDuration").append(this.musicMark.getDuration());
                // Stay open while the marked duration is too short and a longer one is required
                if (!(this.musicMark.getDuration() / 10.0f > 0.5) && this.requiresFullDuration) {
                    break;
                }
                dismiss();
                break;
            default:
                break;
        }
    }
}
