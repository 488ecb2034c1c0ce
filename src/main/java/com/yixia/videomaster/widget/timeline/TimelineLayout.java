/*
 * Base timeline view that owns three mark tracks (ids 0, 1 and 2), an indicator row and a category
 * column, all looked up among its inflated children. Indicator clicks ask createMark for a new
 * mark and report it through markListener. The base createMark returns null, so subclasses decide
 * what gets created. The overridden drag hooks createStartBounds, createEndBounds and
 * refreshBounds share the last hit-test result in hitResult, which they use to hide, restore and
 * report the dragged mark through selectListener. Scroll changes only toggle the category column's
 * visibility.
 */
package com.yixia.videomaster.widget.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.yixia.videomaster.R;

import unnamed.DensityUtils;
import unnamed.HighlightMarkListener;
import unnamed.TimelineMarkChangeListener;
import unnamed.OverlapBounds;
import unnamed.IndicatorClickListener;
import unnamed.DrawableLoader;

public class TimelineLayout extends CaliperLayout {
    private static final String TAG = TimelineLayout.class.getSimpleName();
    public IndicatorLayout indicatorLayout;
    protected HighlightMarkView movieMarkView;
    protected HighlightMarkView stickerMarkView;
    protected HighlightMarkView staticMarkView;
    public HighlightMarkListener selectListener;
    private CategoryLayout categoryLayout;
    public TimelineMarkChangeListener markListener;
    /**
     * Last result of hitTestMarks, written by createStartBounds and createEndBounds and read by
     * refreshBounds; it keeps the previous hit until the next test replaces it.
     */
    private OverlapBounds hitResult;
    /**
     * Maps track id to track view so refreshBounds can find the view for hitResult.trackId;
     * emptied on detach and refilled on attach.
     */
    private SparseArray<HighlightMarkView> trackViews = new SparseArray<HighlightMarkView>();

    public TimelineLayout(Context context) {
        super(context);
    }

    public TimelineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        movieMarkView = (HighlightMarkView) findViewById(R.id.track_1);
        stickerMarkView = (HighlightMarkView) findViewById(R.id.track_2);
        staticMarkView = (HighlightMarkView) findViewById(R.id.track_3);
        indicatorLayout = (IndicatorLayout) findViewById(R.id.indicator_layout);
        categoryLayout = (CategoryLayout) findViewById(R.id.category);

        // Only inflated tracks are registered, so a layout with fewer tracks leaves those ids
        // unmapped and trackViews.get returns null for them.
        if (movieMarkView != null) {
            trackViews.put(0, movieMarkView);
        }

        if (stickerMarkView != null) {
            trackViews.put(1, stickerMarkView);
        }

        if (staticMarkView != null) {
            trackViews.put(2, staticMarkView);
        }

        // indicatorLayout is used without a null check here, so the inflated layout must contain
        // indicator_layout.
        indicatorLayout.listener = new IndicatorClickListener() {
            @Override
            public final void onFirstIndicatorClick() {
                // Only this first indicator adds the created mark to a track view; the other two
                // pass their new mark to the listener only.
                Mark mark = createMark(0);

                if (null != mark) {
                    if (movieMarkView != null) {
                        movieMarkView.addMark(mark);
                    }

                    if (markListener != null) {
                        markListener.onMarkAdded(mark);
                    }
                }
            }

            @Override
            public final void onSecondIndicatorClick() {
                // The new track-1 mark is handed to onMarkRemoved and is not added to
                // stickerMarkView.
                Mark mark = createMark(1);

                if (null != mark && markListener != null) {
                    markListener.onMarkRemoved(mark);
                }
            }

            @Override
            public final void onThirdIndicatorClick() {
                // The new track-2 mark is handed to onMarkChanged and is not added to
                // staticMarkView.
                Mark mark = createMark(2);

                if (null != mark && markListener != null) {
                    markListener.onMarkChanged(mark);
                }
            }
        };
    }

    @Override
    protected void onDetachedFromWindow() {
        // Registrations are dropped on detach and restored in onAttachedToWindow from the fields
        // set by onFinishInflate.
        trackViews.clear();

        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (movieMarkView != null) {
            trackViews.put(0, movieMarkView);
        }

        if (stickerMarkView != null) {
            trackViews.put(1, stickerMarkView);
        }

        if (staticMarkView != null) {
            trackViews.put(2, staticMarkView);
        }
    }

    /**
     * categoryLayout itself is not null-checked here or in the two setters below; the icon goes in
     * the top compound-drawable slot, above the text.
     */
    public final void setFirstCategory(int resId, int iconResId) {
        if (categoryLayout.firstCategory != null) {
            categoryLayout.firstCategory.setText(resId);
            categoryLayout.firstCategory.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
        }
    }

    public final void setSecondCategory(int resId, int iconResId) {
        if (categoryLayout.secondCategory != null) {
            categoryLayout.secondCategory.setText(resId);
            categoryLayout.secondCategory.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
        }
    }

    public final void setThirdCategory(int resId, int iconResId) {
        if (categoryLayout.thirdCategory != null) {
            categoryLayout.thirdCategory.setText(resId);
            categoryLayout.thirdCategory.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
        }
    }

    /**
     * Only the third indicator's icon can be replaced.
     */
    public final void setIndicatorIcon(int iconResId) {
        if (indicatorLayout.thirdIndicator != null) {
            indicatorLayout.thirdIndicator.setImageDrawable(
                    DrawableLoader.getDrawable(indicatorLayout.getContext(), iconResId));
        }
    }

    public final void setFirstIndicatorEnabled(boolean enabled) {
        if (indicatorLayout.firstIndicator != null) {
            indicatorLayout.firstIndicator.setEnabled(enabled);
        }
    }

    public final void setSecondIndicatorEnabled(boolean enabled) {
        if (indicatorLayout.secondIndicator != null) {
            indicatorLayout.secondIndicator.setEnabled(enabled);
        }
    }

    public final void setThirdIndicatorEnabled(boolean enabled) {
        if (indicatorLayout.thirdIndicator != null) {
            indicatorLayout.thirdIndicator.setEnabled(enabled);
        }
    }

    /**
     * Makes the first group visible: the first indicator, the first category and the movie track,
     * skipping any that were not inflated.
     */
    public final void isDragViewVisible() {
        if (indicatorLayout != null) {
            if (indicatorLayout.firstIndicator != null) {
                indicatorLayout.firstIndicator.setVisibility(View.VISIBLE);
            }
        }

        if (categoryLayout != null) {
            if (categoryLayout.firstCategory != null) {
                categoryLayout.firstCategory.setVisibility(View.VISIBLE);
            }
        }

        if (movieMarkView != null) {
            movieMarkView.setVisibility(View.VISIBLE);
        }
    }

    public final void showSecondGroup() {
        if (indicatorLayout != null) {
            if (indicatorLayout.secondIndicator != null) {
                indicatorLayout.secondIndicator.setVisibility(View.VISIBLE);
            }
        }

        if (categoryLayout != null) {
            if (categoryLayout.secondCategory != null) {
                categoryLayout.secondCategory.setVisibility(View.VISIBLE);
            }
        }

        if (stickerMarkView != null) {
            stickerMarkView.setVisibility(View.VISIBLE);
        }
    }

    public final void showThirdGroup() {
        if (indicatorLayout != null) {
            if (indicatorLayout.thirdIndicator != null) {
                indicatorLayout.thirdIndicator.setVisibility(View.VISIBLE);
            }
        }

        if (categoryLayout != null) {
            if (categoryLayout.thirdCategory != null) {
                categoryLayout.thirdCategory.setVisibility(View.VISIBLE);
            }
        }

        if (staticMarkView != null) {
            staticMarkView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void setScrollPosition(int scrollIndex, float currentOffset) {
        super.setScrollPosition(scrollIndex, currentOffset);
        // Re-evaluates the category column's visibility after every scroll position change.
        notifyScrolled();
    }

    @Override
    public final void notifyScrolled() {
        super.notifyScrolled();

        if (categoryLayout == null) {
            return;
        }

        // Before the first layout the width is 0 and no position can be computed, so the column
        // stays hidden.
        if (getWidth() == 0) {
            categoryLayout.setVisibility(View.INVISIBLE);
        } else {
            float centerX = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
            float categoryWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources()
                    .getDisplayMetrics());
            float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources()
                    .getDisplayMetrics());
            // Left edge of the category column in view coordinates, moving left as content
            // scrolls. At density 3 on a 1080 px view with no padding: centerX is 540,
            // categoryWidth 132 and padding 9. So scrollIndex 0 gives 399 (hidden), and
            // scrollIndex 10 with itemWidth 60 gives -201 (shown).
            float position = centerX + (-scrollIndex * itemWidth - categoryWidth) + scrollOffset - padding;

            // The column is shown only once that edge has moved past the view's left side.
            if (position < 0) {
                categoryLayout.setVisibility(View.VISIBLE);
            } else {
                categoryLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public final void notifyScrollEnded() {
        super.notifyScrollEnded();
    }

    @Override
    public final OverlapBounds createStartBounds(float touchX, float touchY) {
        // Stores the hit so refreshBounds can later restore drawing of the same mark.
        hitResult = hitTestMarks(touchX, touchY);
        if (null == hitResult) {
            return null;
        } else {
            // Each track reports the pressed mark through its own callback (track 0
            // onMarkSelected, 1 onMarkChanged, 2 onMarkReleased), and the mark is hidden from its
            // track while dragged.
            switch (hitResult.trackId) {
                case 0: {
                    Mark destMark = hitResult.destMark;
                    if (null != destMark) {
                        destMark.setDraw(false);
                        movieMarkView.invalidate();
                    }

                    if (selectListener != null) {
                        selectListener.onMarkSelected(hitResult.destMark);
                    }
                    break;
                }
                case 1: {
                    Mark destMark = hitResult.destMark;
                    if (null != destMark) {
                        destMark.setDraw(false);
                        stickerMarkView.invalidate();
                    }

                    if (selectListener != null) {
                        selectListener.onMarkChanged((hitResult.destMark));
                    }
                    break;
                }
                case 2: {
                    Mark destMark = hitResult.destMark;
                    if (null != destMark) {
                        destMark.setDraw(false);
                        staticMarkView.invalidate();
                    }

                    if (selectListener != null) {
                        selectListener.onMarkReleased((hitResult.destMark));
                    }
                    break;
                }
            }

            return hitResult;
        }
    }

    @Override
    public final OverlapBounds createEndBounds(float touchX, float touchY) {
        hitResult = hitTestMarks(touchX, touchY);
        if (null == hitResult) {
            return null;
        } else {
            // Shrinks the anchor to a 1 dp line at the touch x and the hit's top; its layout
            // params must be FrameLayout.LayoutParams or the cast throws.
            if (anchorView != null) {
                Object layoutParams = anchorView.getLayoutParams();
                ((FrameLayout.LayoutParams) layoutParams).width = (int) DensityUtils.dpToPx(1F);
                ((FrameLayout.LayoutParams) layoutParams).leftMargin = (int) touchX;
                ((FrameLayout.LayoutParams) layoutParams).topMargin = (int) hitResult.top;
                anchorView.setLayoutParams(((FrameLayout.LayoutParams) layoutParams));
            }

            // Reports all marks overlapping the release point, again through a different callback
            // per track.
            switch (hitResult.trackId) {
                case 0: {
                    if (selectListener != null) {
                        selectListener.onMarksSelected((hitResult.overlapped));
                    }
                    break;
                }
                case 1: {
                    if (selectListener != null) {
                        selectListener.onMarksChanged((hitResult.overlapped));
                    }
                    break;
                }
                case 2: {
                    if (selectListener != null) {
                        selectListener.onMarksReleased((hitResult.overlapped));
                    }
                    break;
                }
            }

            return hitResult;
        }
    }

    /**
     * 点击测试各轨道的标记，按轨道顺序返回第一个命中的结果。
     */
    private OverlapBounds hitTestMarks(float x, float y) {
        // All three tracks are tested even after an earlier hit; when several report one, the
        // result prefers movie over sticker over static.
        OverlapBounds movieHit = null;
        if (movieMarkView != null) {
            movieHit = movieMarkView.hitTest(x, y);
        }

        OverlapBounds stickerHit = null;

        if (stickerMarkView != null) {
            stickerHit = stickerMarkView.hitTest(x, y);
        }

        OverlapBounds staticHit = null;

        if (staticMarkView != null) {
            staticHit = staticMarkView.hitTest(x, y);
        }

        OverlapBounds result = movieHit;
        if (movieHit == null) {
            if (stickerHit != null) {
                result = stickerHit;
            } else if (staticHit != null) {
                result = staticHit;
            } else {
                result = null;
            }
        }

        return result;
    }

    @Override
    public final void refreshBounds() {
        // Nothing happens unless the last hit test found a destination mark and its track id is
        // registered in trackViews.
        if (hitResult != null && hitResult.destMark != null) {
            HighlightMarkView trackView = trackViews.get(hitResult.trackId);

            if (trackView != null) {
                // Re-enables drawing of the mark hidden by createStartBounds before the listener
                // hears about the drag.
                hitResult.destMark.setDraw(true);

                // Track 0 reports onHighlightDragStart, 1 onHighlightDragMove and 2
                // onHighlightDragEnd, each with the track view plus the original and destination
                // marks.
                switch (hitResult.trackId) {
                    case 0: {
                        if (selectListener != null) {
                            selectListener.onHighlightDragStart(trackView, hitResult.originMark, hitResult.destMark);
                        }
                        break;
                    }
                    case 1: {
                        if (selectListener != null) {
                            selectListener.onHighlightDragMove(trackView, hitResult.originMark, hitResult.destMark);
                        }
                        break;
                    }
                    case 2: {
                        if (selectListener != null) {
                            selectListener.onHighlightDragEnd(trackView, hitResult.originMark, hitResult.destMark);
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    public final void showBounds(OverlapBounds item) {
        super.showBounds(item);
        // The indicator row stays hidden while bounds are shown and is restored by resetDragView.
        indicatorLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void resetDragView() {
        super.resetDragView();
        indicatorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * No null check here or in addStaticMark, so the layout must contain track_2 and track_3
     * respectively.
     */
    public final void addStickerMark(Mark input) {
        stickerMarkView.addMark(input);
    }

    public final void addStaticMark(Mark input) {
        staticMarkView.addMark(input);
    }

    /**
     * The default returns null, so indicator clicks create and report nothing unless a subclass
     * overrides this.
     */
    protected Mark createMark(int trackId) {
        return null;
    }
}
