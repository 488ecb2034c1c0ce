/*
 * Fragment that shows the three-track dubbing timeline and passes its events to the hosting
 * activity. onAttach casts the activity to five listener interfaces. onCreateView configures the
 * tracks and installs four adapter listeners, each of which reads this fragment's control fields
 * on every event. onStart shows the track groups and then calls each DubbingStateListener. The
 * presenter calls back into the refresh, enable and record methods, and the three refresh methods
 * read marks from MusicMarkManager, MusicTimeline and RecordTimelineManager. The mark list and the
 * recorder share the single popupDialog slot, so only one of them is tracked at a time.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.videomaster.R;
import com.yixia.videomaster.data.ScaleList;
import com.yixia.videomaster.data.music.MusicMark;
import com.yixia.videomaster.ui.dubbing.MusicSelectActivity;
import com.yixia.videomaster.ui.dubbing.widget.record.RecordLayout;
import com.yixia.videomaster.ui.subtitle.OverlappedMarkListLayout;
import com.yixia.videomaster.widget.timeline.MusicTimelineLayout;

import java.util.ArrayList;
import java.util.List;

public final class DubbingMusicFragment extends Fragment implements DubbingView {

    // 父容器的View
    public ViewGroup container;
    // 弹层组件
    private AnchorPopupView popupDialog;
    private MusicDurationPopup permissionDialog;
    // 时间轴释放时通知的监听器
    private List<DubbingStateListener> stateListeners;
    // 音轨
    MusicTimelineLayout timeline;
    // 当前操作的音乐对象
    MusicMark selectedMark;
    // 录音按钮
    View recordButton;
    // 录音的界面
    RecordLayout recordLayout;
    // 边缘拖动监听器
    TimelinePositionListener musicControl;
    // 标记拖动监听器
    MarkDragListener recordControl;
    // 标记增删改监听器
    MarkChangeListener markControl;

    /**
     * startRecord and the record callbacks call this without a null check, so recording needs a
     * host that implements all five interfaces.
     */
    DubbingRecordControl recordControlListener;
    // 重叠标记的选择列表
    OverlappedMarkListLayout markListLayout;

    // presenter对象
    private DubbingPresenterView presenter;

    private String tag = "RecordDialog";

    @Override
    public final void setPresenter(DubbingPresenterView presenter) {
        this.presenter = presenter;
    }

    public static DubbingMusicFragment newInstance() {
        return new DubbingMusicFragment();
    }

    /**
     * The list is created at construction, so addStateListener can be called before onAttach.
     */
    public DubbingMusicFragment() {
        stateListeners = new ArrayList<>();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The casts run in order, and the first interface the activity lacks throws. The catch
        // then clears all four control fields, and the host is not added as a state listener, so a
        // host must implement every interface or it receives no events at all.
        try {
            musicControl = (TimelinePositionListener) context;
            recordControl = (MarkDragListener) context;
            markControl = (MarkChangeListener) context;
            recordControlListener = (DubbingRecordControl) context;
            stateListeners.add((DubbingStateListener) context);
        } catch (ClassCastException e) {
            musicControl = null;
            recordControl = null;
            markControl = null;
            recordControlListener = null;
        }
    }

    @Override
    public final void onDetach() {
        // List.remove(Object) matches with equals; if the context was never added, nothing
        // changes.
        stateListeners.remove(getContext());
        super.onDetach();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化presenter类
        if (presenter == null) {
            this.presenter = DubbingPresenter.create(this);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dubbing_music, container, false);
        timeline = (MusicTimelineLayout) view.findViewById(R.id.fragment_dub_music);
        // 配置各音轨的标题和标记样式
        timeline.setupMainMusicTrack(R.string.music_head_volume_mark, R.drawable.bg_volume_mark);
        timeline.setupMusicTrack(R.string.music_tail_volume_mark, R.drawable.bg_volume_mark_end);
        timeline.setupRecordTrack(R.string.music_selected_area, R.drawable.bg_music_selected);
        timeline.setRecordButtonDrawable(R.drawable.music_timeline_left2);
        timeline.indicatorLayout.setEnabled(false);
        // Each adapter holds this fragment and reads musicControl, recordControl or markControl
        // when an event arrives, so null fields silently drop events.
        timeline.scrollListener = new DubbingTimelineScrollListener(this);
        timeline.selectionListener = new DubbingTimelineMarkListener(this);
        timeline.markListener = new DubbingMarkActionListener(this);
        timeline.highlightMarkListener = new DubbingMarkEditListener(this);
        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The three track groups are shown before the listeners refill their marks.
        timeline.isDragViewVisible();
        timeline.showSecondGroup();
        timeline.showThirdGroup();
        // Listeners are called in list order, after the second and third groups are shown.
        for (DubbingStateListener item : stateListeners) {
            item.onTimelineShown();
        }
    }


    @Override
    public final void scrollTracksTo(int scaleIndex, float fraction) {
        timeline.updateTrack(scaleIndex, fraction);
    }

    @Override
    public final void updateScales() {
        ScaleList scales = ScaleList.list();
        if (timeline != null) {
            timeline.setScales(scales);
        }
        (new Object[1])[0] = scales.size();
    }

    @Override
    public final void refreshMainMusicMarks() {
        if (timeline != null) {
            // Replaces the main track's marks with MusicMarkManager's current list; before
            // onCreateView has set timeline, nothing happens.
            timeline.setMainMusicMarks(MusicMarkManager.getMarks());
        }
    }

    @Override
    public final void refreshMusicMarks() {
        if (timeline != null) {
            timeline.setMusicMarks(MusicTimeline.getMarks());
        }
    }

    @Override
    public final void refreshRecordMarks() {
        if (timeline != null) {
            timeline.setRecordMarks(RecordTimelineManager.getMarks());
        }
    }

    /**
     * 打开音乐选择界面.
     * @param selectedMark 当前选中的音乐标记
     */
    @Override
    public final void openMusicSelect(MusicMark selectedMark) {
        // Does nothing while getActivity() returns null.
        if (getActivity() != null) {
            // 跳转至配音乐界面
            getActivity().startActivity(MusicSelectActivity.createIntent(getContext(), selectedMark));
        }
    }

    @Override
    public final void setMainMusicTrackEnabled(boolean enable) {
        // These three toggles do nothing until onCreateView has set timeline.
        if (timeline != null) {
            timeline.setMainMusicTrackEnabled(enable);
        }
    }

    @Override
    public final void setMusicTrackEnabled(boolean enable) {
        if (timeline != null) {
            timeline.setMusicTrackEnabled(enable);
        }
    }

    @Override
    public final void setRecordTrackEnabled(boolean enable) {
        if (timeline != null) {
            timeline.setRecordTrackEnabled(enable);
        }
    }

    /**
     * 打开录音弹框.
     * @param selected 选中的音乐标记
     */
    @Override
    public final void startRecord(MusicMark selected) {
        // The mark is kept for DubbingRecordStartCallback, which hands it to the RecordLayout once
        // permission is granted.
        selectedMark = selected;
        // Record mode is switched on before the request, and onDenied switches it off again.
        recordControlListener.setRecordMode(true);
        // 这里的回调为异步调用申请到权限后才继续录音
        ((BaseActivity) getActivity()).permissionCallback = new DubbingRecordStartCallback(this);

        String[] params = new String[1];
        params[0] = Manifest.permission.RECORD_AUDIO;
        // The helper is a shared instance, and its permissions field is overwritten with
        // RECORD_AUDIO alone before request().
        PermissionHelper.getInstance().permissions = params;
        PermissionHelper.getInstance().request(getActivity(), ((BaseActivity) getActivity()).permissionCallback);
    }

    @Override
    public final void stopRecording() {
        if (recordLayout != null) { recordLayout.stopRecording(); }
    }

    @Override
    public final boolean dismissPopup() {
        // Returns true only when a popup was visible and has been dismissed.
        boolean result = false;
        if (popupDialog != null && popupDialog.isShown()) {
            popupDialog.dismiss();
            result = true;
        }
        return result;
    }

    @Override
    public final boolean isTouchInMarkList(MotionEvent event) {
        // A null markListLayout, meaning no overlapping-mark list has been built yet, gives false.
        return markListLayout != null && ViewBounds.isPointInView(event.getX(), event.getY(), markListLayout);
    }

    @Override
    public final boolean isTouchInRecordButton(MotionEvent event) {
        return recordButton != null && ViewBounds.isPointInView(event.getX(), event.getY(), recordButton);
    }

    public final void addStateListener(DubbingStateListener listener) {
        stateListeners.add(listener);
    }

    /**
     * Acts as a toggle: if a popup is visible, it is dismissed and chose is not shown. Otherwise
     * it builds an AnchorOverlay on anchor with the arguments 1 and ShowParams(4, 250), puts chose
     * inside container without outside or content touch, and keeps the result in popupDialog.
     */
    final void showPopup(View anchor, View chose, ViewGroup container, int color) {
        if (popupDialog != null && popupDialog.isShown()) {
            popupDialog.dismiss();
        } else {
            AnchorOverlay overlay = (new AnchorOverlay(getContext()))
                    .setAnchor(anchor, 1)
                    .setShowParams(new ShowParams(4, 250));
            overlay.outsideTouchable = false;
            overlay.contentView = chose;
            overlay.touchable = false;
            overlay.rootView = container;
            popupDialog = overlay.show();
            // color is a resource id resolved through DrawableLoader, e.g. R.color.black40 for the
            // mark list or R.color.black70 for the recorder.
            popupDialog.setBackgroundColor(DrawableLoader.getColor(getContext(), color));
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
       if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
    }
}
