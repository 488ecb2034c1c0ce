/*
 * Hosts the subtitle timeline: a ScaleHorizontalListView thumbnail strip, a ZipperView for editing
 * the current Mark, a RecyclerView of all marks and a play/pause toggle. The attached Context
 * receives scroll, mark-change, mark-edit and play events through the interfaces it implements,
 * which onAttach stores. onCreateView wires small listener classes to the views, and they reach
 * back into this fragment's package-private fields. The AdjustTimelineView methods refresh the
 * sorted mark list and move the zipper and scroll position to a mark, so they need onCreateView to
 * have run.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yixia.videomaster.data.ScaleList;
import com.yixia.videomaster.data.TimelineFrameList;
import com.yixia.videomaster.widget.timeline.Mark;
import com.yixia.videomaster.widget.timeline.ScaleHorizontalListView;
import com.yixia.videomaster.widget.zipper.ZipperView;

import java.util.Collections;
import java.util.List;

public class TimelineFragment extends Fragment implements AdjustTimelineView {

    /**
     * Root view that ToggleClickListener attaches its tips overlay to.
     */
    public ViewGroup container;
    static final String TAG = TimelineFragment.class.getSimpleName();
    OnScrollListener scrollListener;
    OnMarkChangeListener markListener;
    private OnMarkEditListener markEditListener;
    OnPlayControlListener playControlListener;

    ScaleHorizontalListView scaleList;
    ZipperView zipperView;
    private SubtitleAdapter timelineAdapter;

    public TimelineFragment() {

    }

    public static TimelineFragment newInstance() {
        return new TimelineFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // All four casts share one try, so if the context lacks any one interface, all four
        // listeners end up null; the listener classes here check for null before calling.
        try {
            scrollListener = (OnScrollListener) context;
            markListener = (OnMarkChangeListener) context;
            markEditListener = (OnMarkEditListener) context;
            playControlListener = (OnPlayControlListener) context;
        } catch (ClassCastException e) {
            scrollListener = null;
            markListener = null;
            markEditListener = null;
            playControlListener = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_timeline, container, false);

        scaleList = (ScaleHorizontalListView) rootView.findViewById(R.id.horizontalListView);
        zipperView = (ZipperView) rootView.findViewById(R.id.zipper_view);
        final RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        final ImageView toggleIcon = (ImageView) rootView.findViewById(R.id.icon_toggle);
        toggleIcon.setTag(false);
        toggleIcon.setOnClickListener(new ToggleClickListener(this, toggleIcon));

        // Half the screen width goes on each side, for example 540 px on a 1080 px wide screen.
        final int padding = (int) (ScreenUtils.getScreenWidth() / 2F);
        scaleList.setPadding(padding, 0, padding, 0);

        scaleList.rangeListener = new OnTimelineScrollListener(this);
        scaleList.stateListener = new OnScrollPositionListener(this);

        zipperView.primaryListener = new OnZipperMarkListener(this);
        zipperView.secondaryListener = new OnMarkListener(this);

        ThumbnailAdapter thumbnailAdapter = new ThumbnailAdapter(getContext());
        thumbnailAdapter.setFrames(TimelineFrameList.list());

        ScaleList sList = com.yixia.videomaster.data.ScaleList.list();
        scaleList.setScaleList(sList);
        scaleList.setAdapter(thumbnailAdapter);
        zipperView.lowerBound = 0;
        // The zipper range spans the scale list's indexes: 60 entries give bounds 0 to 59.
        zipperView.upperBound = sList.size() - 1;

        final LinearLayoutManager layoutManager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        timelineAdapter = new SubtitleAdapter();
        timelineAdapter.markEditListener = markEditListener;
        List<? extends Mark> marks = SubtitleTimeline.getMarks();
        // Marks are sorted by their natural order before each setMarks call, here and in the
        // refresh methods below.
        Collections.sort(marks);
        timelineAdapter.setMarks(marks);
        recyclerView.setAdapter(timelineAdapter);

        return rootView;
    }

    @Override
    public void scrollToTime(float value) {
        scaleList.scrollTo(value, false, false, false, true);
    }

    @Override
    public void showMarkById(String id) {
        final Mark mark = SubtitleTimeline.findMark(id);
        // Does nothing when the id matches no mark or before the views exist.
        if (mark != null && zipperView != null && scaleList != null) {
            final List<? extends Mark> marks = SubtitleTimeline.getMarks();
            Collections.sort(marks);
            timelineAdapter.setMarks(marks);
            // The zipper is hidden before the scroll, and OnScrollPositionListener makes it
            // visible again when the scroll reports a state change.
            zipperView.setVisibility(View.INVISIBLE);
            zipperView.setMark(mark);
            scaleList.scrollTo(mark.getStart(), true, true, true, true);
        }
    }

    @Override
    public void showMark(Mark filter) {
        zipperView.setVisibility(View.INVISIBLE);
        // With null, only the mark list is refreshed and the zipper stays hidden.
        if (filter == null) {
            final List<? extends Mark> marks = SubtitleTimeline.getMarks();
            Collections.sort(marks);
            timelineAdapter.setMarks(marks);
        } else {
            zipperView.setMark(filter);
            scaleList.scrollTo(filter.getStart(), true, true, true, true);
        }
    }

    @Override
    public void reset() {
        final List<? extends Mark> marks = SubtitleTimeline.getMarks();
        Collections.sort(marks);
        timelineAdapter.setMarks(marks);
    }
}
