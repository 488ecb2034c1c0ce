package unnamed;

import com.yixia.videoedit.VideoEditManager;

import java.util.concurrent.Callable;

final class ClipEditor$11 implements Callable {
    final ClipEditor editor;
    final int val$clipIndex;
    final float val$speed;

    ClipEditor$11(ClipEditor clipeditor, int clipIndex, float speed) {
        this.editor = clipeditor;
        this.val$clipIndex = clipIndex;
        val$speed = speed;
    }

    @Override
    public final Object call() {
        // The Boolean from speedClip goes to ClipEditor$10, which does not act on its value.
        return (Boolean)VideoEditManager.speedClip(val$clipIndex, val$speed, null);
    }
}
