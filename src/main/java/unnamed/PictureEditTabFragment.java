/*
 * Hosts the picture edit tabs for the clip at VideoEditParam's current position and holds the
 * session's edit state. Static fields keep the trim range, speed, edit data and edit info, so page
 * listeners and the confirm callback can read and replace them without a fragment reference.
 * newInstance seeds them, onCreateView loads the clip's stored values and builds the tab strip and
 * pager, and onDestroyView writes the reverse flag back. onRotate applies a chosen rotation to the
 * clip and then refreshes either the motion box or the preview.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.CommonTabLayout;
import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.data.VideoEditData;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.data.drafts.EditInfo;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.ui.edit.VideoPictureEditActivity;
import com.yixia.videomaster.widget.videoedit.VideoEditRotateLayout;
import com.yixia.videomaster.widget.videoedit.VideoPictureDurationLayout;
import com.yixia.videomaster.widget.videoedit.VideoPictureMotionLayout;

import java.util.ArrayList;

public class PictureEditTabFragment extends Fragment implements OnBundleListener, OnRotateListener {
    /**
     * Current trim range, seeded from the edit manager in newInstance and replaced by
     * TrimChangeListener; ConfirmEditListener scales and saves it.
     */
    public static float trimIn;
    public static float trimOut;

    public static VideoEditData editData;
    /**
     * Edit info of the current clip; PictureMotionCallback swaps in a new object, and
     * ConfirmEditListener copies its picture motion fields.
     */
    public static EditInfo editInfo;

    static final String TAG = PictureEditTabFragment.class.getSimpleName();
    public static float speed = 1.0f;
    private static boolean reverse = false;
    public ArrayList<VideoEditData> mediaList;
    public TrimListener previewController;

    public LoadingDialogFragment confirmDialog;
    public RotatePreviewer rotatePreviewer;

    VideoPictureMotionLayout motionLayout;
    VideoPictureDurationLayout durationLayout;
    VideoEditRotateLayout rotateLayout;

    String[] tabTitles;
    private ArrayList<TabItem> tabTitleList = new ArrayList<>();

    /**
     * Rotation for this session, or -1 for none; onCreateView preloads the stored value.
     */
    int rotate = -1;
    private DialogHelper editCallback;

    private ClipEditorApi editHelper;

    /**
     * Resetting the static state here keeps a new session from inheriting the previous trim, speed
     * or edit data.
     */
    public static unnamed.PictureEditTabFragment newInstance(ArrayList<VideoEditData> medias) {
        unnamed.PictureEditTabFragment fragment = new unnamed.PictureEditTabFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("media_list", medias);
        fragment.setArguments(bundle);
        int position = VideoEditParam.getPosition();
        trimIn = VideoEditManager.getClipTrimIn(position);
        trimOut = VideoEditManager.getClipTrimOut(position);
        speed = 1.0f;
        editData = null;
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state is preferred, so a recreated fragment uses the list written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            mediaList = savedInstanceState.getParcelableArrayList("media_list");
        } else {
            mediaList = getArguments().getParcelableArrayList("media_list");
        }
        // The list must hold an entry for the current position, or get throws.
        editData = mediaList.get(VideoEditParam.getPosition());
        rotate = ProjectInfo.getEditInfo(VideoEditParam.getPosition()).getRotate();
        reverse = ProjectInfo.getEditInfo(VideoEditParam.getPosition()).isReverse();
        editInfo = ProjectInfo.getEditInfo(VideoEditParam.getPosition());

        View layout = inflater.inflate(R.layout.fragment_video_edit_tab_layout, container, false);
        editHelper = ClipEditor.getInstance();
        CommonTabLayout tabLayout = (CommonTabLayout) layout.findViewById(R.id.tab_layout);
        ViewPager viewPager = (ViewPager) layout.findViewById(R.id.view_pager);
        tabTitles = getResources().getStringArray(R.array.tab_items);
        viewPager.setOffscreenPageLimit(tabTitles.length);
        tabLayout.setTabSpaceEqual();
        //  设置分栏
        float d = ScreenUtils.getScreenWidth() / (Resources.getSystem().getDisplayMetrics().densityDpi / 160f);
        // The screen width is divided by densityDpi / 160 and a fifth of it becomes each tab's
        // width; 1080 at 480 dpi gives 1080 / 3 = 360, so dp2px receives 72.
        tabLayout.tabWidth = tabLayout.dp2px(d * 0.2f);
        tabLayout.notifyDataSetChanged();
        tabTitleList.clear();
        // One title provider per string in the tab array, each reading its title by index.
        for (int i = 0; i < tabTitles.length; i++) {
            tabTitleList.add(new PictureEditTabFragment.TabTitleProvider(this, i));
        }
        viewPager.addOnPageChangeListener(new TabPageChangeListener(this, tabLayout));
        tabLayout.tabSelectListener = new TabClickListener(this, viewPager);
        tabLayout.setTabData(tabTitleList);
        viewPager.setAdapter(new PictureEditPagerAdapter(this, editCallback, mediaList, previewController));
        return layout;
    }

    @Override
    public final void onBundleReady(Bundle bundle) {
    }

    @Override
    public final void onStart() {
        super.onStart();
        // An existing dialog under the tag is reused so the message listener is reattached after
        // recreation.
        confirmDialog = (LoadingDialogFragment) getFragmentManager().findFragmentByTag("tag_dialog");
        if (confirmDialog == null) {
            confirmDialog = new LoadingDialogFragment();
        }
        confirmDialog.listener = new DialogMessageCallback(this, confirmDialog);
    }

    @Override
    public final void onStop() {
        super.onStop();
        VideoEditManager.clearEditCallback();

        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        //  编辑结果reverse
        ProjectInfo.getEditInfo(VideoEditParam.getPosition()).setReverse(reverse);
    }

    @Override
    public final void
    onRotate(int rotateValue) {
        rotate = rotateValue;
        int position = VideoEditParam.getPosition();
        // An out-of-range position skips the rotation work, leaving only the rotate field updated.
        if (position >= 0 && position < VideoEditManager.getClipNumbers()) {
            EditFileHelper.rotateFile(VideoEditManager.getClipFilePath(position), EditFileHelper.getTempPath(), rotateValue);
            //  旋转后，重置图片参数
            VideoEditManager.setClipPosOffset(position, 0, 0);
            // With motion on, the box is recomputed for the new rotation; otherwise the host,
            // which must be a VideoPictureEditActivity, gets the current trim and the previewer,
            // if set, shows the result.
            if (editInfo.isPictureMotion()) {
                // When the first two start offsets are equal the box starts at scale 1.5,
                // otherwise at 1; start x and end y are negated before being applied.
                float[] motionOffsets = ClipEditor.computePictureOffsets(editInfo.getPictureStartScale(), rotate, VideoEditParam.getPosition());
                float[] motionEndOffsets = ClipEditor.computePictureOffsets(editInfo.getPictureEndScale(), rotate, VideoEditParam.getPosition());
                float motionScale = 1;
                if (motionOffsets[0] == motionOffsets[1] && editInfo.isPictureMotion()) {
                    motionScale = 1.5f;
                }
                //  设置图片移动小框起始位置的坐标
                motionLayout.applyMotion(editInfo.isPictureMotion(), motionScale, -motionOffsets[0], motionOffsets[1], editInfo.getPictureEndScale(),
                        motionEndOffsets[0], -motionEndOffsets[1]);

            } else {
                ((VideoPictureEditActivity) getActivity()).onTrimChanged(trimIn, trimOut, 0, false);
                if (rotatePreviewer != null) {
                    rotatePreviewer.preview();
                }
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the key onCreateView reads first.
        outState.putParcelableArrayList("media_list", mediaList);
    }

    static final class TabTitleProvider implements TabItem {

        final PictureEditTabFragment outer;

        final int index;

        TabTitleProvider(PictureEditTabFragment fragment, int i) {
            outer = fragment;
            index = i;
        }

        @Override
        public final String getTitle() {
            // Reads tabTitles at call time, so onCreateView must have loaded the array.
            return outer.tabTitles[index];
        }
    }
}
