/*
 * Lets a video view laid out larger than the screen be panned by touch. While VideoAreaParam
 * reports area-drag mode, each touch re-reads the LinearLayout params, records whether height or
 * width exceeds the screen, and passes the event to a GestureDetector with a DragGestureListener.
 * The static offset helpers move topMargin or leftMargin and reapply the params, so the margins
 * stay between zero and the negative size of the overflow.
 */
package com.yixia.videomaster.widget.video.textureview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.yixia.videomaster.data.VideoAreaParam;

import unnamed.DragGestureListener;
import unnamed.DragListener;
import unnamed.ScreenUtils;

public class DraggableVideoView extends VideoView {


    private GestureDetector gestureDetector;

    /**
     * Both flags are only computed during a touch in drag mode, so before then they are false and
     * the offset helpers return early without touching layoutParams.
     */
    private boolean canDragVertical;

    private boolean canDragHorizontal;

    private DragListener dragListener;

    private LinearLayout.LayoutParams layoutParams;

    private float scale = 1.0f;

    /**
     * Read once at construction; later screen size changes are not seen.
     */
    private int screenHeight = ScreenUtils.getScreenHeight();
    private int screenWidth = ScreenUtils.getScreenWidth();

    public static DragListener getDragListener(DraggableVideoView videoView) {
        return videoView.dragListener;
    }

    public static void offsetTopMargin(DraggableVideoView videoView, int offHeight) {
        if (!videoView.canDragVertical) return;
        // Only acts while the margin is nonzero and clamps it at 0; with topMargin -40 and
        // offHeight 60, the shift becomes 40 and the margin ends at 0.
        int topMargin = Math.abs(videoView.layoutParams.topMargin);
        if (topMargin > 0) {
            if (((videoView.layoutParams).topMargin + offHeight) > 0) {
                offHeight = -videoView.layoutParams.topMargin;
            }
            videoView.layoutParams.topMargin += offHeight;
            videoView.setLayoutParams(videoView.layoutParams);
        }
    }

    public static void offsetTopMarginBounded(DraggableVideoView videoView, int offHeight) {
        if (!videoView.canDragVertical) return;
        int topMargins = Math.abs(videoView.layoutParams.topMargin);
        new StringBuilder("mScreenHeight =")
                .append(videoView.screenHeight)
                .append(" absTopMargin=")
                .append(topMargins)
                .append(" mLayoutParams.height=")
                .append(videoView.layoutParams.height);
        // Acts only while content still lies below the screen, and clamps so the bottom edge
        // aligns. With height 2000, screen 1500, topMargin -300 and offHeight 400, the shift
        // becomes 200 and the margin ends at -500.
        if ((videoView.screenHeight + topMargins) < videoView.layoutParams.height) {
            if (topMargins + offHeight + videoView.screenHeight > videoView.layoutParams.height) {
                offHeight = videoView.layoutParams.height - topMargins - videoView.screenHeight;
            }
            videoView.layoutParams.topMargin += -offHeight;
            videoView.setLayoutParams(videoView.layoutParams);
        }
    }

    public static void offsetLeftMargin(DraggableVideoView videoView, int offWidth) {
        if (!videoView.canDragHorizontal) return;
        int lefMargins = Math.abs(videoView.layoutParams.leftMargin);
        if (lefMargins > 0) {
            // Same clamp as the top margin, so leftMargin never goes above 0.
            if ((videoView.layoutParams.leftMargin + offWidth) > 0) {
                offWidth = -videoView.layoutParams.leftMargin;
            }
            videoView.layoutParams.leftMargin = videoView.layoutParams.leftMargin + offWidth;
            videoView.setLayoutParams(videoView.layoutParams);
        }
    }

    public static void offsetLeftMarginBounded(DraggableVideoView videoView, int offWidth) {
        if (!videoView.canDragHorizontal) return;
        int leftMargins = Math.abs(videoView.layoutParams.leftMargin);
        // Clamps the leftward shift so the right edge stops at the screen's right edge, in the
        // same way as the vertical bounded helper.
        if (leftMargins + videoView.screenWidth < videoView.layoutParams.width) {
            if (leftMargins + offWidth + videoView.screenWidth > videoView.layoutParams.width) {
                offWidth = videoView.layoutParams.width - leftMargins - videoView.screenWidth;
            }
            videoView.layoutParams.leftMargin += -offWidth;
            videoView.setLayoutParams(videoView.layoutParams);
        }
    }

    public DraggableVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(getContext(), new DragGestureListener(this));
    }

    public DraggableVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (VideoAreaParam.isAreaDrag()) {
            // Only LinearLayout params are handled; with any other type, the flags keep their
            // earlier values.
            if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
                layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
                canDragVertical = layoutParams.height > screenHeight;
                canDragHorizontal = layoutParams.width > screenWidth;
            }
            // When the detector consumes the event, VideoView's own handling is skipped.
            if (gestureDetector.onTouchEvent(event)) {
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }
}
