/*
 * Hosts the editor's tab strip and pager and holds the state the page callbacks share. The static
 * trimStart, trimEnd, speed and currentMedia are process-wide: newInstance seeds them from the
 * engine for the clip at VideoEditParam.getPosition(), and the cut, speed, reverse and save
 * callbacks read and rewrite them. Without saved state, onCreateView relies on the arguments
 * newInstance sets. The paused flag also serves as the cancel signal that ReverseCompileCallback
 * reports when a reverse compile completes.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.flyco.tablayout.CommonTabLayout;
import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.VideoEditData;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.data.drafts.EditInfo;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.ui.edit.VideoEditCutActivity;
import com.yixia.videomaster.widget.videoedit.VideoEditCutLayout;
import com.yixia.videomaster.widget.videoedit.VideoEditReverseLayout;
import com.yixia.videomaster.widget.videoedit.VideoEditRotateLayout;
import com.yixia.videomaster.widget.videoedit.VideoEditSpeedLayout;
import com.yixia.videomaster.widget.videoedit.VideoEditVolumeLayout;

import java.util.ArrayList;


public class VideoEditTabFragment extends Fragment implements OnBundleListener, OnRotateListener {
    static final String TAG = VideoEditTabFragment.class.getSimpleName();
    private static final String KEY_MEDIA_LIST = "media_list";
    // 当前剪切范围
    public static float trimStart;
    /**
     * newInstance stores the trims multiplied by speed, and the listener calls here divide by
     * speed to get clip time.
     */
    public static float trimEnd;
    /**
     * Shared speed of the current clip, 1 until newInstance reads the saved value.
     */
    public static float speed = 1.0f;
    public static VideoEditData currentMedia;
    // 最开始速度
    private float previousSpeed = 1.0f;
    public ReverseChangeListener reverseListener;
    public TrimListener trimListener;
    public PlayRequestListener rotationListener;
    /**
     * Rotation chosen in this session, or -1 when none has been chosen, in which case pages fall
     * back to the clip's saved rotation.
     */
    public int rotation = -1;
    public ClipEditorApi effectManager;
    public ArrayList<VideoEditData> mediaList;
    String[] tabTitles;
    private DialogHelper dialogHelper;
    private CancelableLoadingDialog loadingDialog;
    private ArrayList<TabItem> tabFragments = new ArrayList<>();
    public ClipReimportListener reimportListener;
    VideoEditCutLayout cutLayout;
    VideoEditVolumeLayout volumeLayout;
    VideoEditRotateLayout rotateLayout;
    VideoEditSpeedLayout speedLayout;
    public VideoEditReverseLayout reverseLayout;
    /**
     * Set by onStop and by a reverse cancel, cleared when a new reverse compile starts, and read
     * as the cancel flag when a compile completes.
     */
    boolean paused;

    /**
     * Puts rotation back to -1 so no session choice remains; SaveTrimCallback calls this while
     * closing the editor.
     */
    static void resetRotation(VideoEditTabFragment fragment) {
        fragment.rotation = -1;
    }

    public static VideoEditTabFragment newInstance(ArrayList<VideoEditData> mediaList) {
        VideoEditTabFragment fragment = new VideoEditTabFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_MEDIA_LIST, mediaList);
        fragment.setArguments(args);

        // Reads the engine's trim for the editing clip and stores it multiplied by the clip's
        // saved speed; for example, a trim in of 3 at speed 2 stores 6.
        int editingClip = VideoEditParam.getPosition();
        float realStart = VideoEditManager.getClipTrimIn(editingClip);
        float realEnd = VideoEditManager.getClipTrimOut(editingClip);
        // An EditInfo must exist for this position. currentMedia stays cleared until onCreateView
        // or the cut page sets it.
        EditInfo editInfo = ProjectInfo.getEditInfo(editingClip);
        speed = editInfo.getSpeed();
        trimStart = realStart * speed;
        trimEnd = realEnd * speed;
        currentMedia = null;
        return fragment;
    }

    /**
     * Mirrors the trim range within the clip's real duration after a reverse: the start becomes
     * duration minus the old end, and the end becomes duration minus the old start, clamped to 0
     * and to the duration. Example: duration 10 with a range of 2 to 6 gives 4 to 8.
     */
    public static void recalculateTrim() {
        int editingClip = VideoEditParam.getPosition();
        float realDuration = VideoEditManager.getClipRealDuration(editingClip);
        float oldDuration = trimEnd - trimStart;
        float offsetDuration = realDuration - trimEnd;
        float newEnd = oldDuration + offsetDuration;
        float newStart = offsetDuration;

        newStart = Math.max(0, newStart);
        newEnd = Math.min(VideoEditManager.getClipRealDuration(editingClip), newEnd);
        new StringBuilder("Real duration: ").append(VideoEditManager.getClipRealDuration(editingClip))
                .append(", mEndDelTime: ").append(newEnd);
        new StringBuilder("mStartDelTime=").append(newStart).append(" mEndDelTime=").append(newEnd);

        trimStart = newStart;
        trimEnd = newEnd;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state is preferred; otherwise the list comes from the arguments newInstance set.
        if (savedInstanceState != null) {
            mediaList = savedInstanceState.getParcelableArrayList(KEY_MEDIA_LIST);
        } else {
            mediaList = getArguments().getParcelableArrayList(KEY_MEDIA_LIST);
        }

        int editPos = VideoEditParam.getPosition();
        // The editing position must be inside mediaList and must have an EditInfo, or these
        // lookups throw.
        currentMedia = mediaList.get(editPos);
        rotation = ProjectInfo.getEditInfo(VideoEditParam.getPosition()).getRotate();
        effectManager = ClipEditor.getInstance();
        tabTitles = getResources().getStringArray(R.array.video_edit_tabs);
        previousSpeed = speed;

        View view = inflater.inflate(R.layout.show_tab, container, false);
        final CommonTabLayout commonTabLayout = (CommonTabLayout) view.findViewById(R.id.commonTabLayout);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.guideViewPager);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) commonTabLayout.getLayoutParams();
        // The tab strip is fixed at 320dp wide, with equal tab spacing.
        lp.width = (int) DensityUtils.dpToPx(320);
        commonTabLayout.setLayoutParams(lp);
        commonTabLayout.setTabSpaceEqual();

        tabFragments.clear();
        // Adds one title provider per tab title.
        for (int i = 0; i < tabTitles.length; i++) {
            tabFragments.add(new TabTitleProvider(this, i));
        }
        // Pager swipes update the tab and refresh page controls, while tab taps move the pager.
        viewPager.addOnPageChangeListener(new TabPageSelectListener(this, commonTabLayout));
        commonTabLayout.tabSelectListener = new TabPagerSyncListener(this, viewPager);
        commonTabLayout.setTabData(tabFragments);
        // The adapter copies reverseListener and reimportListener at this point. Both must be
        // assigned before the view is created.
        viewPager.setAdapter(new VideoEditPagerAdapter(this, dialogHelper, mediaList, reverseListener, trimListener, reimportListener));
        // Keeps up to tabTitles.length pages on each side alive, so page views and the fragment
        // fields set in instantiateItem are not rebuilt as the user switches tabs.
        viewPager.setOffscreenPageLimit(tabTitles.length);
        return view;
    }

    @Override
    public final void onBundleReady(Bundle savedInstanceState) {

    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(KEY_MEDIA_LIST, mediaList);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Stopping pauses the engine and drops its edit callback, and setting paused means a later
        // compile completion is reported as cancelled.
        VideoEditManager.pause();
        VideoEditManager.clearEditCallback();
        paused = true;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public final void onRotate(int rotation) {
        this.rotation = rotation;

        int clipPos = VideoEditParam.getPosition();
        // Positions outside the engine's clip count only record the rotation.
        if (clipPos < 0 || clipPos >= VideoEditManager.getClipNumbers()) {
            return;
        }

        String srcPath = VideoEditManager.getClipFilePath(clipPos);
        String tempPath = EditFileHelper.getTempPath();
        EditFileHelper.rotateFile(srcPath, tempPath, rotation);
        // The rotated file is written to a temp path, and the clip's position offset is cleared.
        VideoEditManager.setClipPosOffset(clipPos, 0, 0);

        ((VideoEditCutActivity) getActivity()).onTrimChanged(trimStart / speed, trimEnd / speed, 0, false);
        // The host activity must be a VideoEditCutActivity; it receives the trim in clip time, and
        // then any rotation listener is asked to replay.
        if (rotationListener != null) {
            rotationListener.onPlayRequested();
        }
    }

    /**
     * Wraps ImportClipCallable so the replace-and-reapply work runs on whichever scheduler
     * subscribes; the observable emits a single null item.
     */
    public static Observable<Object> importClipObservable(String filePath) {
        return Observable.fromCallable(new ImportClipCallable(filePath));
    }
}
