/*
 * Hosts the subtitle timeline view and connects it in two directions. Timeline events go out
 * through four listener objects created in onCreateView, which either forward to the host
 * context's interfaces captured in onAttach or update the ClipManager, SubtitleTimeline and
 * VideoTimeline mark stores. The TimelineEditor methods go the other way, reloading marks and
 * track state from those stores into the view. Overlapping marks are offered in an anchored popup
 * that the listeners open and close.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.videomaster.data.ScaleList;
import com.yixia.videomaster.ui.subtitle.OverlappedMarkListLayout;
import com.yixia.videomaster.widget.timeline.Mark;
import com.yixia.videomaster.widget.timeline.SubtitleTimelineLayout;

import java.util.ArrayList;
import java.util.List;

public class SubtitleTimelineFragment extends Fragment implements TimelineEditor {
    private static final String TAG = SubtitleTimelineFragment.class.getSimpleName();

    public static SubtitleTimelineFragment newInstance() {
        return new SubtitleTimelineFragment();
    }

    /**
     * Set in onCreateView; scrollTo and onStart use it with no null check, so they need the view
     * to exist, while the other editor methods do nothing until then.
     */
    SubtitleTimelineLayout timelineLayout;
    /**
     * Set by setTrackPanel, or created in onCreate if still null then.
     */
    private SecondaryTrackPanel timelineListener;
    public ViewGroup container;
    /**
     * The last popup built by showOverlappedMarks; dismissPopup and the toggle check whether it is
     * still shown.
     */
    AnchorPopupView popupWindow;
    /**
     * Replaced on each showOverlappedMarks call and used by isTouchOnOverlapList for hit testing.
     */
    OverlappedMarkListLayout overlapMarkList;

    /**
     * Each entry receives onTimelineStarted from onStart(). The attaching context is added in onAttach, others
     * through addMarkCallback. Duplicates are not filtered.
     */
    private List<TimelineStartListener> markCallbacks = new ArrayList<>();

    /**
     * Shows the overlapping marks in a popup anchored to the given view,
     * or hides the popup if it is already shown.
     */
    void showOverlappedMarks(View anchor, List<Mark> marks) {
        // Nothing happens until the public container field is assigned, since it becomes the
        // popup's root view.
        if (container != null) {
            overlapMarkList = new OverlappedMarkListLayout(getContext());
            overlapMarkList.setMarks(marks);
            overlapMarkList.setListener(new OverlapMarkSelectListener(this));
            OverlappedMarkListLayout view = overlapMarkList;
            ViewGroup rootView = container;
            // Toggle: a shown popup is only dismissed, so a second call with new marks closes the
            // list instead of replacing it; the list built above stays in overlapMarkList either
            // way.
            if (popupWindow != null && popupWindow.isShown()) {
                popupWindow.dismiss();
            } else {
                AnchorOverlay builder = new AnchorOverlay(getContext()).setAnchor(anchor, 1)
                        .setShowParams(new ShowParams(4, 250));
                builder.outsideTouchable = false;
                builder.contentView = view;
                builder.touchable = false;
                builder.rootView = rootView;
                popupWindow = builder.show();
                popupWindow.setBackgroundColor(ContextCompat.getColor(getContext(), 2131492891));
            }
        }
    }

    @Override
    public void setTrackPanel(Object target) {
        // A target that is not a SecondaryTrackPanel makes this cast throw ClassCastException;
        // calling this before onCreate stops onCreate from building a default panel.
        timelineListener = (SecondaryTrackPanel) target;
    }

    /**
     * Outgoing hooks into the host context, set together in onAttach and read at event time by
     * TimelineScaleListener, TimelineMarkListener and TimelineMarkEditListener.
     */
    TimelinePositionListener styleListener;
    MarkDragListener fontListener;
    MarkChangeListener markListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // All or nothing: the casts run in order and the context is registered only after all of
        // them succeed; if any fails, including the TimelineStartListener one, the three listeners
        // are reset to null and nothing is added.
        try {
            styleListener = (TimelinePositionListener) context;
            fontListener = (MarkDragListener) context;
            markListener = (MarkChangeListener) context;
            markCallbacks.add((TimelineStartListener) context);
        } catch (ClassCastException cce) {
            styleListener = null;
            fontListener = null;
            markListener = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps a panel supplied earlier through setTrackPanel; otherwise the factory builds one
        // for this fragment.
        if (timelineListener == null) {
            timelineListener = SecondaryTrackFactory.create(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.subtitle_timeline_fragment,
                container, false);
        timelineLayout = (SubtitleTimelineLayout) view
                .findViewById(R.id.subtitleTimelineLayout);
        timelineLayout.setFirstCategory(2131165462,
                2130837945);
        timelineLayout.setSecondCategory(2131165456,
                2130837943);
        timelineLayout.setThirdCategory(2131165461,
                2130837944);

        // Each listener holds this fragment and reads its fields when an event arrives, so it sees
        // whatever onAttach last stored.
        timelineLayout.scrollListener = new TimelineScaleListener(this);
        timelineLayout.selectionListener = new TimelineMarkListener(this);
        timelineLayout.markListener = new TimelineMarkEditListener(this);
        timelineLayout.selectListener = new TimelineActionListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        timelineLayout.isDragViewVisible();
        timelineLayout.showThirdGroup();
        timelineLayout.showSecondGroup();
        // Every registered TimelineStartListener gets onTimelineStarted, in registration order.
        for (TimelineStartListener callback : markCallbacks) {
            callback.onTimelineStarted();
        }
    }

    @Override
    public void scrollTo(int index, float pixel) {
        timelineLayout.setScrollPosition(index, pixel);
    }

    @Override
    public void refreshScales() {
        ScaleList scales = ScaleList.list();
        if (timelineLayout != null) {
            timelineLayout.setItems(scales);
        }
        (new Object[1])[0] = scales.size();
    }

    @Override
    public void refreshMovieMarks() {
        if (timelineLayout != null) {
            timelineLayout.setMovieMarks(ClipManager.getMarks());
        }
    }

    @Override
    public void refreshStickerMarks() {
        if (timelineLayout != null) {
            timelineLayout.setStickerMarks(SubtitleTimeline.getMarks());
        }
    }

    @Override
    public void refreshStaticMarks() {
        if (timelineLayout != null) {
            timelineLayout.setStaticMarks(VideoTimeline.getMarks());
        }
    }

    @Override
    public void setFirstTrackEnabled(boolean status) {
        if (timelineLayout != null) {
            timelineLayout.setFirstIndicatorEnabled(status);
        }
    }

    @Override
    public void setSecondTrackEnabled(boolean status) {
        if (timelineLayout != null) {
            timelineLayout.setSecondIndicatorEnabled(status);
        }
    }

    @Override
    public void setThirdTrackEnabled(boolean status) {
        if (timelineLayout != null) {
            timelineLayout.setThirdIndicatorEnabled(status);
        }
    }

    /**
     * Adds the given mark to the view's static mark track; onStickerMarkSelected below adds to the
     * sticker track instead.
     */
    @Override
    public void onMarkSelected(Mark mark) {
        if (timelineLayout != null) {
            timelineLayout.addStaticMark(mark);
        }
    }

    @Override
    public void onStickerMarkSelected(Mark mark) {
        if (timelineLayout != null) {
            timelineLayout.addStickerMark(mark);
        }
    }

    @Override
    public boolean dismissPopup() {
        if (popupWindow != null && popupWindow.isShown()) {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public boolean isTouchOnOverlapList(MotionEvent ev) {
        // False until showOverlappedMarks has built a list; the event's x and y are tested against
        // that list view.
        return overlapMarkList != null && ViewBounds.isPointInView(ev.getX(), ev.getY(), overlapMarkList);
    }

    /**
     * Appended with no duplicate check. Each listener receives onTimelineStarted from onStart().
     */
    public void addMarkCallback(TimelineStartListener listener) {
        markCallbacks.add(listener);
    }

}
