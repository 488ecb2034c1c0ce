package unnamed;

import com.yixia.videomaster.data.sticker.MonologueSubtitleMark;
import com.yixia.videomaster.widget.subtitlemonologue.MonologueStyledTextView;

/**
 * Reveals the line from its middle outwards during the first second of the mark.
 */
public class TextHighlighter extends SubtitleAnimator {
    public long duration = 1000L;

    public void bind(MonologueSubtitleMark mark, MonologueStyledTextView textView, float currentTime) {
        textView.setAnimationFraction(fraction(elapsedMillis(mark, currentTime), duration));
    }
}
