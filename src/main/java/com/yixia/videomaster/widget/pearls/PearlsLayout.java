/*
 * Draws a horizontal row of circles (pearls) and a blob-shaped indicator that moves onto a pearl
 * when it is tapped, with an animation, or when the indicator is dragged, snapping to pearls.
 * layoutType picks the mode: 101 colours the pearls from themeColor and reports anchor coordinates
 * to selectListener, 102 reports pearl indices to styleSelectListener, and any other value starts
 * on the middle pearl. onLayout creates the pearls and the indicator. onTouchEvent sets
 * touchState, which is mirrored into the renderer, and starts two ValueAnimators that feed
 * animationProgress and currentColor. dispatchDraw turns that shared state into the indicator
 * path, and the renderer calls onMoveFinished when a move completes.
 */
package com.yixia.videomaster.widget.pearls;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import unnamed.Styleable;
import unnamed.DensityUtils;
import unnamed.PearlsRenderer;
import unnamed.PearlsStateListener;
import unnamed.PearlIndicator;
import unnamed.Pearl;
import unnamed.OnPearlSelectedListener;
import unnamed.FontSizeCallback;

public class PearlsLayout extends FrameLayout implements
        Animator.AnimatorListener,
        ValueAnimator.AnimatorUpdateListener,
        PearlsStateListener {
    private static final String TAG = PearlsLayout.class.getSimpleName();
    /**
     * Only 101 and 102 are tested; in onLayout any other value, and also 101 while themeColor is
     * still -1, falls to the middle-pearl branch.
     */
    public int layoutType = 101;
    public OnPearlSelectedListener selectListener;
    public FontSizeCallback styleSelectListener;
    public Pearl[] pearls;
    public Pearl selectedPearl;
    public PearlsRenderer renderer;
    public PearlIndicator indicator;
    /**
     * -1 is treated as "no theme colour yet": onLayout applies colours and anchor selection only
     * once this differs from -1.
     */
    public int themeColor = -1;
    /**
     * anchorX and anchorY are matched against each pearl's anchor by exact float equality in
     * selectNearestPearl.
     */
    public float anchorX;
    public float anchorY;
    /**
     * The pearl index that onLayout selects when layoutType is 102.
     */
    public int selectedIndex = -1;
    /**
     * Runs from 0 to 1 during a tap move and is copied into renderer.progress on every draw.
     */
    public float animationProgress = 0f;
    public int pearlCount;
    private float pearlSpacing;
    int currentColor;
    /**
     * The pearl last reported to a listener, so that dragging over the same pearl again does not
     * repeat the callback.
     */
    private Pearl lastSnapped;
    private float pearlRadius;
    private float startOffset;
    private float indicatorRadius;
    private float downX, downY, dragX;
    /**
     * 0 idle, 1 pressed on the indicator, 2 pressed on a pearl, 3 dragging; renderer.touchState is
     * always set alongside it.
     */
    private int touchState = 0;
    /**
     * Per-pearl HSV value and saturation derived from themeColor; both arrays are sized once in
     * the constructor.
     */
    private float[] pearlBrightness;
    private float[] pearlSaturation;
    private int touchSlop;
    private ValueAnimator progressAnimator;
    private ValueAnimator colorAnimator;
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private boolean animating = false;

    public PearlsLayout(Context context) {
        this(context, null);
    }

    public PearlsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read by position: pearl count, pearl radius, start offset and indicator
     * radius, with dp-based defaults for the last three. The arrays are sized here, but the pearls
     * themselves are created in onLayout.
     */
    public PearlsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                Styleable.PearlsLayout,
                0,
                0);
        pearlCount = typedArray.getInt(0, 0);
        pearlRadius = typedArray.getDimension(1, DensityUtils.dpToPx(4.0F));
        startOffset = typedArray.getDimension(2, DensityUtils.dpToPx(18.0F));
        indicatorRadius = typedArray.getDimension(3, DensityUtils.dpToPx(24.0F));

        typedArray.recycle();
        renderer = new PearlsRenderer();
        renderer.stateListener = this;
        pearls = new Pearl[pearlCount];
        pearlBrightness = new float[pearlCount];
        pearlSaturation = new float[pearlCount];

        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
    }

    @Override
    public final void onMoveFinished() {
        animationProgress = 0F;
    }

    /**
     * Keeps the hue and spreads shades outward from the centre pearl at pearlCount / 2. Example: 7
     * pearls, saturation 0.9 and value 1.0 give the centre index 3; indices 2, 1 and 0 get
     * saturation 0.7, 0.55 and 0.4 at value 1.0, and indices 4, 5 and 6 get value 0.9, 0.8 and 0.7
     * at saturation 0.9.
     */
    private void applyThemeColors() {
        float[] hsvInc = new float[3];
        Color.colorToHSV(themeColor, hsvInc);

        int centerIndex = pearlCount / 2;
        pearlBrightness[centerIndex] = hsvInc[2];
        pearlSaturation[centerIndex] = hsvInc[1];

        // lower the saturation towards the left
        for (int i = centerIndex - 1; i >= 0; i--) {
            if (i == centerIndex - 1) {
                hsvInc[1] -= 0.2F;
            } else {
                hsvInc[1] -= 0.15F;
            }

            pearlSaturation[i] = hsvInc[1];
            pearlBrightness[i] = hsvInc[2];
        }

        float[] hsvRand = new float[3];
        Color.colorToHSV(themeColor, hsvRand);
        // Right of the centre only the value (brightness) drops, by 0.1 per step, starting from a
        // fresh HSV copy of the theme colour.
        for (int i = centerIndex + 1; i < pearlCount; i++) {
            hsvRand[2] -= 0.1F;

            pearlSaturation[i] = hsvRand[1];
            pearlBrightness[i] = hsvRand[2];
        }

        for (int i = 0; i < pearlCount; i++) {
            pearls[i].applyColor(themeColor, pearlBrightness[i], pearlSaturation[i]);
        }
    }

    /**
     * Recomputes the same shade spread as applyThemeColors and applies it. The pearls must already
     * exist, so this needs the first onLayout to have run. currentColor is set to the new colour
     * after any running animation is cancelled, so the indicator ends up drawn in the theme
     * colour.
     */
    public final void setThemeColor(int color) {
        themeColor = color;

        float[] hsvInc = new float[3];
        Color.colorToHSV(themeColor, hsvInc);
        int centerIndex = pearlCount / 2;
        pearlBrightness[centerIndex] = hsvInc[2];
        pearlSaturation[centerIndex] = hsvInc[1];

        // lower the saturation towards the left
        for (int i = centerIndex - 1; i >= 0; i--) {
            if (i == centerIndex - 1) {
                hsvInc[1] -= 0.2F;
            } else {
                hsvInc[1] -= 0.15F;
            }

            pearlSaturation[i] = hsvInc[1];
            pearlBrightness[i] = hsvInc[2];
        }

        float[] hsvRand = new float[3];
        Color.colorToHSV(themeColor, hsvRand);
        for (int i = centerIndex + 1; i < pearlCount; i++) {
            hsvRand[2] -= 0.1F;

            pearlSaturation[i] = hsvRand[1];
            pearlBrightness[i] = hsvRand[2];
        }

        for (int i = 0; i < pearlCount; i++) {
            pearls[i].applyColor(color, pearlBrightness[i], pearlSaturation[i]);
        }

        // cancel() also delivers onAnimationEnd to this listener, so the selection callback still
        // fires. The indicator is then placed on the selected pearl and drawn at rest.
        if (animating && progressAnimator != null && colorAnimator != null) {
            progressAnimator.cancel();
            colorAnimator.cancel();
            animationProgress = 0;
            indicator.x = selectedPearl.x;
            renderer.prepareMove(indicator.radius, false);
        }

        currentColor = color;

        invalidate();
    }

    /**
     * Selects the pearl matching the stored anchor values and moves the indicator onto it
     */
    private void selectNearestPearl() {
        for (Pearl pearl : pearls) {
            if (pearl.anchorX == anchorX && pearl.anchorY == anchorY) {
                selectedPearl = pearl;
            }
        }

        if (selectedPearl != null) {
            if (indicator == null) {
                indicator = new PearlIndicator(selectedPearl.color, selectedPearl.x, selectedPearl.y, indicatorRadius);
                renderer.setIndicator(indicator);
            }

            indicator.x = selectedPearl.x;
            indicator.y = getHeight() / 2;
            currentColor = selectedPearl.color;
            animationProgress = 0F;
            renderer.prepareMove(indicator.radius, false);
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        pearlSpacing = (getWidth() - startOffset) / pearlCount;
        float centerY = getHeight() / 2F;

        boolean nullPearl = true;

        for (Pearl pearl : pearls) {
            if (pearl != null) {
                nullPearl = false;
                break;
            }
        }

        // onLayout may be called several times, so the pearls are only created while the array is still empty
        if (nullPearl) {
            for (int i = 0; i < pearlCount; i++) {
                pearls[i] = new Pearl(startOffset + pearlRadius + i * pearlSpacing, centerY, pearlRadius, i);
            }
        }

        new StringBuilder("<<< onLayout ").append("mLayoutType: ").append(layoutType).append(", mThemeColor: ").append(themeColor);

        if (layoutType == 101 && themeColor != -1) {
            applyThemeColors();
            selectNearestPearl();
        } else if (layoutType == 102) {
            // checked index
            for (Pearl pearl : pearls) {
                if (pearl.index == selectedIndex) {
                    selectedPearl = pearl;
                    break;
                }
            }

            if (indicator == null) {
                indicator = new PearlIndicator(-1, selectedPearl.x, centerY, indicatorRadius);
                currentColor = -1;
            }
            renderer.setIndicator(indicator);
        } else {
            // A new indicator is built on every layout here, placed on the middle pearl.
            selectedPearl = pearls[pearlCount / 2];
            indicator = new PearlIndicator(-1, selectedPearl.x, centerY, indicatorRadius);
            renderer.setIndicator(indicator);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // draw every color point of the palette
        for (Pearl p : pearls) {
            canvas.drawCircle(p.x, p.y, p.radius, p.paint);
        }
        renderer.paint.setColor(currentColor);
        renderer.progress = animationProgress;

        // build the indicator outline from its four points and draw it
        PearlsRenderer r = renderer;
        if (r.indicator != null) {
            r.path.reset();
            if (r.touchState != 1 && r.touchState != 3) {
                if (r.touchState == 2 || r.touchState == 0) {
                    float offset;
                    if (r.movingRight) {
                        // The shift starts once progress passes 0.2. It is clamped at 0 so the
                        // blob never moves backwards; for example, progress 0.6 shifts by 0.4 *
                        // shiftScale.
                        offset = r.shiftScale * (r.progress - 0.2F);
                        if (!(offset > 0.0F)) {
                            offset = 0.0F;
                        }
                        if (r.progress >= 0.0F && r.progress <= 0.2F) {
                            r.startRight(r.progress);
                        } else if (r.progress > 0.2F && r.progress <= 0.5F) {
                            r.stretchRight(r.progress);
                        } else if (r.progress > 0.5F && r.progress <= 0.8F) {
                            r.moveRight(r.progress);
                        } else if (r.progress > 0.8F && r.progress <= 0.9F) {
                            r.settleRight(r.progress);
                        } else if (r.progress > 0.9F && r.progress <= 1.0F) {
                            float progress = r.progress;
                            r.settleRight(0.9F);
                            r.leftPoint.offsetX((float) (Math.sin(Math.PI * (progress - 0.9F) * 10.0) * (0.2F * r.indicator.radius)));
                        }
                    } else {
                        offset = -r.shiftScale * (r.progress - 0.2F);
                        if (offset > 0.0F) {
                            offset = 0.0F;
                        }
                        if (r.progress >= 0.0F && r.progress <= 0.2) {
                            r.startLeft(r.progress);
                        } else if (r.progress > 0.2 && r.progress <= 0.5) {
                            r.stretchLeft(r.progress);
                        } else if (r.progress > 0.5 && r.progress <= 0.8) {
                            r.moveLeft(r.progress);
                        } else if (r.progress > 0.8 && r.progress <= 0.9) {
                            r.settleLeft(r.progress);
                        } else if (r.progress > 0.9 && r.progress <= 1.0) {
                            float progress = r.progress;
                            r.settleLeft(0.9F);
                            r.rightPoint.offsetX((float) -(Math.sin(Math.PI * (progress - 0.9F) * 10.0) * (0.2F * r.indicator.radius)));
                        }
                    }
                    r.bottomPoint.translateX(offset);
                    r.rightPoint.offsetX(offset);
                    r.topPoint.translateX(offset);
                    r.leftPoint.offsetX(offset);
                    // At exactly 1.0 the indicator's x jumps by moveDistance, the renderer's
                    // progress is zeroed and the listener, which is this layout, resets
                    // animationProgress.
                    if (r.progress == 1.0F) {
                        r.indicator.x = r.movingRight ? r.indicator.x + r.moveDistance : r.indicator.x - r.moveDistance;
                        r.progress = 0.0F;
                        if (r.stateListener != null) {
                            r.stateListener.onMoveFinished();
                        }
                    }
                }
            } else {
                // The four points sit one radius from dragX, and each control handle lies
                // controlOffset from its point along the tangent.
                float x = r.dragX;
                r.bottomPoint.setPosition(r.indicator.y + r.indicator.radius);
                r.topPoint.setPosition(r.indicator.y - r.indicator.radius);
                r.bottomPoint.x = x;
                r.topPoint.x = x;
                r.topPoint.prevControl.x = r.bottomPoint.prevControl.x = x - r.controlOffset;
                r.topPoint.nextControl.x = r.bottomPoint.nextControl.x = r.controlOffset + x;
                r.rightPoint.setPosition(r.indicator.radius + x);
                r.leftPoint.setPosition(x - r.indicator.radius);
                r.rightPoint.y = r.leftPoint.y = r.indicator.y;
                r.rightPoint.prevControl.y = r.leftPoint.prevControl.y = r.indicator.y - r.controlOffset;
                r.rightPoint.nextControl.y = r.leftPoint.nextControl.y = r.indicator.y + r.controlOffset;
            }
            // The closed outline runs bottom, right, top, left and back to bottom, as four cubic
            // segments.
            r.path.moveTo(r.bottomPoint.x, r.bottomPoint.y);
            r.path.cubicTo(r.bottomPoint.nextControl.x, r.bottomPoint.nextControl.y, r.rightPoint.nextControl.x, r.rightPoint.nextControl.y, r.rightPoint.x, r.rightPoint.y);
            r.path.cubicTo(r.rightPoint.prevControl.x, r.rightPoint.prevControl.y, r.topPoint.nextControl.x, r.topPoint.nextControl.y, r.topPoint.x, r.topPoint.y);
            r.path.cubicTo(r.topPoint.prevControl.x, r.topPoint.prevControl.y, r.leftPoint.prevControl.x, r.leftPoint.prevControl.y, r.leftPoint.x, r.leftPoint.y);
            r.path.cubicTo(r.leftPoint.nextControl.x, r.leftPoint.nextControl.y, r.bottomPoint.prevControl.x, r.bottomPoint.prevControl.y, r.bottomPoint.x, r.bottomPoint.y);
            canvas.drawPath(r.path, r.paint);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        animating = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animating = false;
        lastSnapped = selectedPearl;

        if (layoutType == 101) {
            if (selectListener != null) {
                selectListener.onPearlSelected(selectedPearl.anchorX, selectedPearl.anchorY);
            }
        } else if (layoutType == 102) {
            if (styleSelectListener != null) {
                styleSelectListener.onSizeSelected(selectedPearl.index);
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Android calls onAnimationCancel before onAnimationEnd, so the end callback still runs
        // after this.
        animating = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        animating = true;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        animationProgress = (Float) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:

                if (!animating) {
                    downX = event.getX();
                    downY = event.getY();

                    float dx = indicator.x - downX;
                    float dy = indicator.y - downY;
                    // The indicator counts as hit within twice its radius, compared squared to
                    // avoid a square root; for example, a radius of 24 px accepts touches up to 48
                    // px away.
                    boolean touchedAnchor = (dx * dx + dy * dy) <= Math.pow((indicator.radius + indicator.radius), 2);

                    if (touchedAnchor) {
                        touchState = 1;
                        renderer.touchState = touchState;
                        return true;
                    } else { // no anchor touched, check for color pearl touch
                        boolean touchedCircle = false;

                        for (Pearl p : pearls) {
                            touchedCircle = p.contains(downX, downY, false);
                            if (touchedCircle) {
                                selectedPearl = p;
                                break;
                            }
                        }

                        if (touchedCircle) {
                            touchState = 2;
                            renderer.touchState = touchState;
                            return true;
                        }
                    }
                } else {
                    return false;
                }

                break;
            case MotionEvent.ACTION_UP:

                // Ending a drag snaps dragX onto the pearl under it, reports it only if it differs
                // from lastSnapped, and redraws the indicator at rest at dragX.
                if (touchState == 3) {
                    touchState = 0;
                    renderer.touchState = touchState;
                    Pearl pearl = findPearlAt(dragX, getHeight() / 2);
                    if (pearl != null) {
                        dragX = pearl.x;
                        if (layoutType == 101 && !pearl.equals(lastSnapped)) {
                            lastSnapped = pearl;
                            currentColor = pearl.color;
                            if (selectListener != null) {
                                selectListener.onPearlSelected(pearl.anchorX, pearl.anchorY);
                            }
                        } else if (layoutType == 102 && !pearl.equals(lastSnapped)) {
                            lastSnapped = pearl;
                            currentColor = -1;
                            if (styleSelectListener != null) {
                                styleSelectListener.onSizeSelected(pearl.index);
                            }
                        }
                    }

                    animationProgress = 0;
                    indicator.x = dragX;
                    renderer.prepareMove(indicator.radius, false);
                    invalidate();
                } else if (touchState == 1) {
                    touchState = 0;
                    renderer.touchState = touchState;
                    invalidate();
                } else if (touchState == 2) {
                    // Passes the signed distance from the indicator to the tapped pearl, so its
                    // sign carries the direction of the move.
                    renderer.prepareMove(selectedPearl.x - indicator.x, true);

                    if (!animating) {
                        progressAnimator = ValueAnimator.ofFloat(0f, 1f);
                        progressAnimator.setDuration(500);
                        progressAnimator.addUpdateListener(this);
                        progressAnimator.addListener(this);
                        progressAnimator.setInterpolator(interpolator);
                        progressAnimator.start();

                        if (layoutType == 101) {
                            // The colour fade uses the same 500 ms duration and interpolator as
                            // the progress animation, so the hue and the shape move in step.
                            colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), currentColor, selectedPearl.color);
                            colorAnimator.setInterpolator(interpolator);
                            colorAnimator.setDuration(500);
                            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    currentColor = (Integer) animation.getAnimatedValue();
                                }
                            });
                            colorAnimator.start();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only once horizontal travel from downX exceeds the touch slop;
                // after that, state 3 keeps it going without the check.
                if ((touchState == 1 && Math.abs(event.getX() - downX) > touchSlop) || touchState == 3) {

                    if (!animating) {
                        // dragX is measured from the indicator's rest x, not from the last move
                        // event. Example: indicator at 64 and a finger moved 30 px gives 94, which
                        // becomes a pearl's x if some pearl contains that point.
                        dragX = indicator.x + (event.getX() - downX);
                        Pearl pearl = findPearlAt(dragX, getHeight() / 2);

                        if (pearl != null) {
                            dragX = pearl.x;
                            // Each new pearl reached during a drag is reported at once, so one
                            // gesture can produce several selections.
                            if (layoutType == 101 && !pearl.equals(lastSnapped)) {
                                currentColor = pearl.color;
                                lastSnapped = pearl;

                                if (selectListener != null) {
                                    selectListener.onPearlSelected(pearl.anchorX, pearl.anchorY);
                                }
                            } else if (layoutType == 102 && !pearl.equals(lastSnapped)) {
                                lastSnapped = pearl;
                                currentColor = -1;

                                if (styleSelectListener != null) {
                                    styleSelectListener.onSizeSelected(pearl.index);
                                }
                            }
                        }

                        // Constrained left and right margins
                        if (dragX < pearls[0].x) {
                            dragX = pearls[0].x;
                        } else if (dragX > pearls[pearls.length - 1].x) {
                            dragX = pearls[pearls.length - 1].x;
                        }

                        renderer.dragX = dragX;
                        touchState = 3;
                        renderer.touchState = touchState;
                        invalidate();
                    }
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        animationProgress = 0;
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putInt("layoutType", layoutType);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A non-Bundle state is handed unchanged to the superclass.
        if (state instanceof Bundle) {
            layoutType = ((Bundle) state).getInt("layoutType");
            state = ((Bundle) state).getParcelable("superState");
        }

        super.onRestoreInstanceState(state);
    }

    /**
     * Returns the first pearl, in array order, whose contains check accepts the point, or null
     * when none does.
     */
    private Pearl findPearlAt(float x, float y) {
        for (Pearl pearl : pearls) {
            if (pearl.contains(x, y, true)) {
                return pearl;
            }
        }

        return null;
    }
}
