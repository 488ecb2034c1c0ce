package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a property animation of one view: each property(...) or scale(...) adds animated values;
 * start() plays them together.
 */
public final class ViewAnimation {
    /**
     * Whether the view keeps the end values; property animations always do, so this only
     * documents the caller's intent.
     */
    public boolean fillAfter;
    final View view;
    final List<PropertyValuesHolder> values = new ArrayList<PropertyValuesHolder>();
    long duration = 300L;
    long startDelay;
    Interpolator interpolator;
    AnimationStartListener startListener;
    AnimationEndListener endListener;

    ViewAnimation(View view) {
        this.view = view;
    }

    public ViewAnimation property(String name, float[] values) {
        this.values.add(PropertyValuesHolder.ofFloat(name, values));
        return this;
    }

    /** Scales x and y together through the given values. */
    public ViewAnimation scale(float... values) {
        property("scaleX", values);
        return property("scaleY", values);
    }

    public ViewAnimation duration(long duration) {
        this.duration = duration;
        return this;
    }

    public ViewAnimation startDelay(long startDelay) {
        this.startDelay = startDelay;
        return this;
    }

    public ViewAnimation interpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public ViewAnimation startListener(AnimationStartListener listener) {
        this.startListener = listener;
        return this;
    }

    public ViewAnimation endListener(AnimationEndListener listener) {
        this.endListener = listener;
        return this;
    }

    public Animations build() {
        Animations animations = new Animations(this);
        animations.interpolator = interpolator;
        return animations;
    }

    public void start() {
        build().start();
    }

    /** The framework animator of this build. */
    Animator createAnimator() {
        return ObjectAnimator.ofPropertyValuesHolder(view,
                values.toArray(new PropertyValuesHolder[values.size()]));
    }
}
