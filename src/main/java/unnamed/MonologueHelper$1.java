package unnamed;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.data.drafts.EditInfo;

/**
 * After an EditInfo was applied to a monologue clip, fits the clip's monologue marks to its new
 * range on the sequence.
 */
public final class MonologueHelper$1 implements RxAction<Boolean> {
    final MonologueHelper helper;
    final int index;
    final EditInfo info;

    public MonologueHelper$1(MonologueHelper helper, int index, EditInfo info) {
        this.helper = helper;
        this.index = index;
        this.info = info;
    }

    /**
     * Marks use tenths of a second: a clip at 4.5 s trimmed to 3 s gives 45 to 75.
     */
    @Override
    public void call(Boolean applied) {
        float start = VideoEditManager.getClipSequenceIn(index) * 10;
        SubtitleColorTrimmer.trim(index, start, start + (info.getTrimOut() - info.getTrimIn()) * 10);
    }
}
