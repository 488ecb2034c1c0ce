package unnamed;

import com.yixia.videoedit.VideoEditManager;

import java.util.concurrent.Callable;

final class ClipEditor$6 implements Callable {
    final ClipEditor editor;
    final int val$clipIndex;
    final float val$endOffsetX, val$endOffsetY, val$endScale, val$startOffsetX, val$startOffsetY, val$startScale;

    ClipEditor$6(ClipEditor clipeditor, int clipIndex, float startScale, float startOffsetX, float startOffsetY, float endScale, float endOffsetX, float endOffsetY) {
        this.editor = clipeditor;
        this.val$clipIndex = clipIndex;
        this.val$startScale = startScale;
        this.val$startOffsetX = startOffsetX;
        this.val$startOffsetY = startOffsetY;
        this.val$endScale = endScale;
        this.val$endOffsetX = endOffsetX;
        this.val$endOffsetY = endOffsetY;
    }

    @Override
    public final Object call() {
        // The start values (0) are set first; only the end call's result is returned, so a failed
        // start call goes unreported.
        VideoEditManager.setImageMotionParams(val$clipIndex, val$startScale, val$startOffsetX, val$startOffsetY, 0);
        return (Boolean)VideoEditManager.setImageMotionParams(val$clipIndex, val$endScale, val$endOffsetX, val$endOffsetY, 1);
    }
}
