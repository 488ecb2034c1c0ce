/*
 * Pairs a horizontally scrolling scale strip of timeline thumbnails with a ZipperView that
 * displays and drags a Mark. Every strip scroll moves the zipper to the same offset. Every move or
 * resize of the mark scrolls the strip to the mark's start or end and is forwarded to
 * markListener, with 1 while the gesture runs and 0 when it ends. setMark hides the zipper and
 * scrolls to the mark; the strip's state listener makes the zipper visible again.
 */
package com.yixia.videomaster.ui.subtitle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.yixia.videomaster.R;
import com.yixia.videomaster.data.ScaleList;
import com.yixia.videomaster.data.TimelineFrameList;
import com.yixia.videomaster.widget.timeline.Mark;
import com.yixia.videomaster.widget.timeline.ScaleHorizontalListView;
import com.yixia.videomaster.widget.zipper.ZipperView;

import unnamed.Animations;
import unnamed.OnMarkDragListener;
import unnamed.OnUserScrollListener;
import unnamed.PrimaryZipperCallback;
import unnamed.ScrollRangeListener;
import unnamed.ScreenUtils;
import unnamed.SecondaryZipperCallback;
import unnamed.ScrollStateListener;
import unnamed.ThumbnailAdapter;

public class MarkAdjustLayout extends FrameLayout {

    ScaleHorizontalListView scaleListView;
    ZipperView zipperView;

    public OnUserScrollListener userScrollListener;
    public OnMarkDragListener markListener;

    public MarkAdjustLayout(Context context) {
        this(context, null);
    }

    public MarkAdjustLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        View view = inflate(getContext(), R.layout.mark_adjust_layout, this);
        scaleListView = (ScaleHorizontalListView) view.findViewById(R.id.scale_list_view);
        zipperView = (ZipperView) view.findViewById(R.id.zipper_view);

        // Half the screen width of padding on each side means that, on a full-width strip, the
        // first and last positions can be scrolled to the screen's centre.
        int horizontalMargin = (int) (ScreenUtils.getScreenWidth() / 2f);
        scaleListView.setPadding(horizontalMargin, 0, horizontalMargin, 0);
        scaleListView.rangeListener = new ScrollRangeListener() {
            @Override
            public void onStripScrolled(float value, float offset, int currentX, boolean isScrollByUserTouch) {
                // The zipper always follows the scroll offset. onUserScrolled fires only for touch
                // scrolls, so the programmatic scrollTo calls below do not trigger it.
                zipperView.setScrollOffset(currentX);

                if (isScrollByUserTouch && userScrollListener != null) {
                    userScrollListener.onUserScrolled();
                }
            }
        };
        scaleListView.stateListener = new ScrollStateListener() {
            @Override
            public void onStateChanged(int position, boolean newState, boolean lastState) {
                // Any state change makes the zipper visible; a true newState also animates its
                // alpha to 1, and a true lastState moves the zipper's start to position.
                zipperView.setVisibility(VISIBLE);
                if (newState) {
                    Animations.animate(zipperView)
                            .property("alpha", new float[]{1f})
                            .duration(200L)
                            .build().start();
                }
                if (lastState) {
                    zipperView.setStartPosition(position);
                }
            }
        };

        // The primary and secondary callbacks match except in onMarkMove, where the primary passes
        // true as the last scrollTo argument and the secondary passes false.
        zipperView.primaryListener = new PrimaryZipperCallback() {
            @Override
            public void onMarkMoveEnd(Mark mark) {
                if (markListener != null) {
                    // Move events go to onMarkStart and resize events to onMarkEnd; the second
                    // argument is 0 when a gesture ends and 1 for each step during it.
                    markListener.onMarkStart(mark, 0);
                }
            }

            @Override
            public void onMarkResizeEnd(Mark mark) {
                if (markListener != null) {
                    markListener.onMarkEnd(mark, 0);
                }
            }

            @Override
            public void onMarkMove(Mark mark) {
                // Moving the mark keeps the strip on its start, which feeds back through
                // rangeListener into the zipper's offset.
                scaleListView.scrollTo(mark.getStart(), true, false, true, true);
                if (markListener != null) {
                    markListener.onMarkStart(mark, 1);
                }
            }

            @Override
            public void onMarkResize(Mark mark) {
                // Resizing keeps the strip on the mark's end instead.
                scaleListView.scrollTo(mark.getEnd(), true, false, true, false);
                if (markListener != null) {
                    markListener.onMarkEnd(mark, 1);
                }
            }
        };
        zipperView.secondaryListener = new SecondaryZipperCallback() {
            @Override
            public void onMarkMoveEnd(Mark mark) {
                if (markListener != null) {
                    markListener.onMarkStart(mark, 0);
                }
            }

            @Override
            public void onMarkResizeEnd(Mark mark) {
                if (markListener != null) {
                    markListener.onMarkEnd(mark, 0);
                }
            }

            @Override
            public void onMarkMove(Mark mark) {
                scaleListView.scrollTo(mark.getStart(), true, false, true, false);
                if (markListener != null) {
                    markListener.onMarkStart(mark, 1);
                }
            }

            @Override
            public void onMarkResize(Mark mark) {
                scaleListView.scrollTo(mark.getEnd(), true, false, true, false);
                if (markListener != null) {
                    markListener.onMarkEnd(mark, 1);
                }
            }
        };

        ThumbnailAdapter thumbnailAdapter = new ThumbnailAdapter(getContext());
        thumbnailAdapter.setFrames(TimelineFrameList.list());
        ScaleList list = ScaleList.list();
        scaleListView.setScaleList(list);
        scaleListView.setAdapter(thumbnailAdapter);
        // The zipper's bounds are indices into the scale list, so a list of 120 entries gives 0 to
        // 119.
        zipperView.lowerBound = 0;
        zipperView.upperBound = list.size() - 1;
    }

    public final void setMark(Mark mark) {
        // The zipper is hidden even for a null mark, which leaves it hidden and the strip unmoved;
        // otherwise the strip scrolls to the mark's start.
        zipperView.setVisibility(INVISIBLE);
        if (mark != null) {
            zipperView.setMark(mark);
            scaleListView.mark = mark;
            scaleListView.scrollTo(mark.getStart(), true, true, true, true);
        }
    }

}
