package unnamed;

import com.yixia.videomaster.data.sticker.MonologueSubtitleMark;
import com.yixia.videomaster.widget.timeline.Mark;

/**
 * Fits the monologue marks of a clip to the clip's new range (tenths of a second): a monologue
 * caption spans its whole clip.
 */
public final class MonologueMarkTrimmer {

    private MonologueMarkTrimmer() {
    }

    public static void trim(int clipIndex, float start, float end) {
        for (Mark mark : MarkManager.getMarks()) {
            if (mark instanceof MonologueSubtitleMark && ((MonologueSubtitleMark) mark).getVideoIndex() == clipIndex) {
                MonologueSubtitleMark fitted = (MonologueSubtitleMark) mark.copy();
                fitted.setStart(start);
                fitted.setEnd(end);
                MarkManager.putMark(fitted);
            }
        }
    }
}
