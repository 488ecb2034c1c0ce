/*
 * Shows an animated sticker by swapping the inherited drawable to one frame of a PNG sequence. The
 * frame list is copied at construction, and frame 0 is shown at once and again when the animator
 * starts. On each animator update, the animator maps its progress to a frame index for the current
 * frame count. showFrame loads each frame's drawable through a cache shared by path, and draw
 * paints the current one through the rune's matrix.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.yixia.videomaster.data.sticker.PngSequenceFrame;

import java.util.ArrayList;
import java.util.List;

/**
 * An animated sticker: a sequence of PNG frames, of which the animator picks the one shown.
 */
public class PngSequenceRune extends BaseRune implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    public RuneValueAnimator animator;
    private final List<PngSequenceFrame> frames = new ArrayList<>();
    /**
     * Starts at -1 so the constructor's showFrame(0) is not skipped as already shown.
     */
    private int frameIndex = -1;

    public PngSequenceRune(List<PngSequenceFrame> frames) {
        // A null list leaves the sequence empty; every showFrame call then returns early and no
        // frame is set.
        if (frames != null) {
            this.frames.addAll(frames);
        }
        showFrame(0);
    }

    /** Shows frame i, decoding it once into the shared cache. */
    private void showFrame(int index) {
        // A repeated index returns without touching the cache, so every animator tick between
        // frame changes costs only this check.
        if (index == frameIndex || index < 0 || index >= frames.size()) {
            return;
        }
        String path = frames.get(index).getImgPath();
        Drawable frame = StickerDrawableCache.instance.get(path);
        if (frame == null) {
            frame = StickerDrawableLoader.load(path);
            StickerDrawableCache.instance.put(path, frame);
        }
        // When the frame cannot be loaded, the previous drawable and index stay, so a later call
        // for the same index tries again.
        if (frame != null) {
            drawable = frame;
            frameIndex = index;
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animator != null) {
            showFrame(animator.frameIndex(frames.size()));
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        showFrame(0);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable == null) {
            return;
        }
        canvas.save();
        canvas.concat(matrix);
        // Bounds are reset every draw because frames can differ in intrinsic size; the matrix
        // alone places and scales the frame.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public void release() {
        if (animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
        }
        // With the drawable cleared, draw returns at once, so a released rune paints nothing even
        // if it is still drawn.
        drawable = null;
    }
}
