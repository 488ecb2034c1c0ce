package unnamed;

import com.yixia.videomaster.data.sticker.MonologueSubtitleMark;
import com.yixia.videomaster.widget.subtitlemonologue.MonologueStyledTextView;

/**
 * Reveals the line from its middle outwards over the whole length of the mark; while not playing
 * the whole line is shown.
 */
public class HighlightAnimation extends SubtitleAnimator {

    public void bind(MonologueSubtitleMark mark, MonologueStyledTextView textView, float currentTime, boolean isPlay) {
        long duration = (long) (mark.getDuration() / 10.0f * 1000);
        textView.setAnimationFraction(isPlay ? fraction(elapsedMillis(mark, currentTime), duration) : 1f);
    }
}
