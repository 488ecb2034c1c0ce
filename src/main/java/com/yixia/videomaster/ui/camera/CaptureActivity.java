/*
 * Runs a camera recording screen that builds up clips and hands the result on to a sharing screen.
 * onCreate sizes a square preview, builds the ratio popup and filter wheel, creates the
 * RecordController through RecordPresenter.create, and asks for camera and audio permission; the
 * CameraFragment and its CameraPresenter exist only after that grant. The presenter reports back
 * through the RecordView methods, which drive the DashBord ring, the ShutterView, the toolbar
 * buttons and the filter wheel. The ring's clip count flows back through onIndexChanged to enable
 * merging and deleting. captureState gates which shutter, swipe and key events act, and the chosen
 * ratio and CameraStatus survive through UserSession and saved instance state.
 */
package com.yixia.videomaster.ui.camera;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.yixia.videoedit.CaptureManager;
import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.camera.CameraStatus;
import com.yixia.videomaster.data.camera.FilterData;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.media.SelectedMediaList;
import com.yixia.videomaster.widget.MixtureSelectorView;
import com.yixia.videomaster.widget.Toolbar;
import com.yixia.videomaster.widget.camera.DashBord;
import com.yixia.videomaster.widget.camera.FocusImageView;
import com.yixia.videomaster.widget.camera.MyWheel;
import com.yixia.videomaster.widget.camera.ShutterView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AlertDialogFragment;
import unnamed.BackListener;
import unnamed.BaseActivity;
import unnamed.CameraConfig;
import unnamed.CameraFragment;
import unnamed.CameraPresenter;
import unnamed.CameraControlsListener;
import unnamed.CaptureActivityHandler;
import unnamed.DebugLog;
import unnamed.DialogCallback;
import unnamed.OnCancelListener;
import unnamed.ExitConfirmCallback;
import unnamed.FragmentUtils;
import unnamed.LensTouchCallback;
import unnamed.LoadingDialogFragment;
import unnamed.OnBundleListener;
import unnamed.OnCaptureListener;
import unnamed.OnIndexChangedListener;
import unnamed.OnTagSelectedListener;
import unnamed.PermissionCallback;
import unnamed.PermissionHelper;
import unnamed.PressAnimation;
import unnamed.RecordController;
import unnamed.RecordPresenter;
import unnamed.RecordView;
import unnamed.ReleaseAnimation;
import unnamed.ScreenUtils;
import unnamed.StoragePaths;
import unnamed.TimeFormatter;
import unnamed.TipDialog;
import unnamed.TipDialogListener;
import unnamed.ToastUtil;
import unnamed.UserSession;

/**
 * Registered as its own click listener, as the DashBord callback, as the ShutterView listener and
 * as the CameraFragment's controls listener and callback.
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener,
        CameraControlsListener, LensTouchCallback, RecordView,
        OnIndexChangedListener, OnCaptureListener {

    static final String TAG = CaptureActivity.class.getName();
    private TextView timeText;
    private CaptureActivityHandler handler;
    /**
     * True from the end of onResume until onPause; hideLoading uses it to choose between an
     * animated and an immediate shutter reset.
     */
    private boolean resumed;
    /**
     * Assigned only by startSharedActivity and read back through getOutputPath.
     */
    private String outputPath;
    /**
     * Set through setNextEnabled; while false, onKeyDown consumes the back key and can stop a
     * recording instead of leaving.
     */
    private boolean keyEnabled = true;
    public RecordController presenter;
    private FrameLayout previewContainer;
    private LinearLayout bottomBar;
    private MyWheel filterWheel;
    private DashBord dashBoard;
    private ImageView captureButton;
    ImageView ratioButton;
    private ShutterView shutterView;
    private MixtureSelectorView mixtureSelector;
    LoadingDialogFragment dialogFragment;
    PopupWindow ratioPopup;
    private RadioGroup ratioGroup;
    /**
     * Built in the same order as the filter title array, so list position equals title position;
     * entry 0 is applyFilter's fallback.
     */
    ArrayList<FilterData> filterDataList;
    public CameraStatus cameraStatus;
    CameraPresenter lensController;
    /**
     * One of 1.0, 1.7777778 (16/9 as a float) or 1.3333334 (4/3), as set by applyRatio or read
     * from UserSession.
     */
    float ratio;
    /**
     * Becomes true in onCameraOpened and false in onPause; clearClips and showPreview do nothing
     * while it is false.
     */
    boolean autoFocusEnabled = false;
    CameraFragment cameraFragment;
    /**
     * Stays true until the first onResume, so the radio check made there only updates the ratio
     * icon and does not persist the value or resize the lens.
     */
    boolean initializing = true;
    /**
     * Pairs hideControls with showLoading so each ring segment is started once and committed once,
     * even if either is called twice.
     */
    private boolean recording = false;
    /**
     * Tracks whether the toolbar view sits in its shown position, so setStatusText never stacks
     * two slides in the same direction.
     */
    private boolean bottomBarShown = true;
    /**
     * Starts at 224; capture start, filter swipes and lens switches act only at 224, stopping acts
     * only at 225, and a lens switch moves it to 226 until setStatus changes it.
     */
    public int captureState = 224;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        translucentStatusBar = false;
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_capture);

        // The shared CaptureManager singleton is released before this screen sets up its views and
        // presenter.
        CaptureManager.getInstance().release();

        setToolbarFlags(434);
        setTitleIcon(R.drawable.package_icon);
        // The selector is null when there is no toolbar, which is why every setter that touches it
        // checks for null first.
        mixtureSelector = toolbar == null ? null : toolbar.mixtureSelectorView;
        if (toolbar != null) {
            Toolbar bar = toolbar;
            if (bar.mixtureSelectorView != null) {
                bar.mixtureSelectorView.listener = this;
            }
        }
        // The delete action starts hidden; setZoomEnabled shows it only once the dashboard holds a
        // value.
        hideToolbarAction();

        previewContainer = (FrameLayout) findViewById(R.id.id_preview_container);
        bottomBar = (LinearLayout) findViewById(R.id.id_bottom_bar);

        // Preview height equals screen width, giving a square preview; on a 1080 px wide screen it
        // is 1080 px tall, and at density 3 the 12 dp margins become 36 px each.
        int width = ScreenUtils.getScreenWidth();
        int height = width;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) previewContainer
                .getLayoutParams();
        params.height = height;
        params.topMargin = params.bottomMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        previewContainer.setLayoutParams(params);

        LinearLayout.LayoutParams barParams = (LinearLayout.LayoutParams) bottomBar.getLayoutParams();
        // Weight 1 lets the bottom bar take whatever height the square preview leaves.
        barParams.weight = 1;
        bottomBar.setLayoutParams(barParams);

        filterWheel = (MyWheel) findViewById(R.id.id_filter_wheel);
        dashBoard = (DashBord) findViewById(R.id.id_dashboard);
        captureButton = (ImageView) findViewById(R.id.id_capture_button);
        ratioButton = (ImageView) findViewById(R.id.id_ratio_button);
        shutterView = (ShutterView) findViewById(R.id.shutter_view);
        timeText = (TextView) findViewById(R.id.id_time_text);

        // Shutter presses reach onCaptureStart and onCaptureEnd through this listener.
        shutterView.listener = this;
        captureButton.setOnClickListener(this);
        ratioButton.setOnClickListener(this);
        // The title bar's action deletes the last clip; setDeleteVisible enables it.
        if (toolbar != null) {
            toolbar.actionButton.setImageResource(R.drawable.hide_control_icon_delete);
            toolbar.actionButton.setOnClickListener(this);
        }
        // The dashboard reports each change in clip count back to onIndexChanged.
        dashBoard.callback = this;

        if (ratioPopup == null) {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.popup_ratio_layout, null);
            ratioGroup = (RadioGroup) view.findViewById(R.id.id_ratio_group);
            ratioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int idRatio) {
                    // Maps each radio id to its ratio; any other id changes nothing, but the popup
                    // is still dismissed.
                    switch (idRatio) {
                        case R.id.id_ratio_wide:
                            applyRatio(1.7777778F);
                            break;
                        case R.id.id_ratio_standard:
                            applyRatio(1.3333334F);
                            break;
                        case R.id.id_ratio_square:
                            applyRatio(1.0F);
                            break;
                    }
                    ratioPopup.dismiss();
                }
            });

            // The popup is 40 dp by 120 dp, which is 120 by 360 px at density 3.
            int popupWidth = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
            int popupHeight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
            ratioPopup = new PopupWindow(view, popupWidth, popupHeight);
        }

        ratioPopup.setFocusable(true);
        ratioPopup.setOutsideTouchable(true);
        ratioPopup.setAnimationStyle(android.R.style.Animation_InputMethod);
        ratioPopup.setAnimationStyle(R.style.alert_dialog_anim);
        // A background drawable lets touches outside the popup dismiss it together with
        // setOutsideTouchable.
        ratioPopup.setBackgroundDrawable(new ColorDrawable());

        initFilters();
        // Restores the status under the same key that onSaveInstanceState writes.
        if (savedInstanceState == null) {
            cameraStatus = new CameraStatus();
        } else {
            cameraStatus = savedInstanceState.getParcelable("cameraStatus");
        }
        // The next lines rely on presenter already being non-null; within this class only
        // setPresenter assigns it.
        RecordPresenter.create(this);
        handler = new CaptureActivityHandler(this);
        presenter.setMessageHandler(handler);

        initToolbar();

        // The camera fragment is created only after both permissions are granted; a denial leads
        // to an error dialog whose confirm button finishes the activity.
        permissionCallback = new PermissionCallback() {
            @Override
            public void onGranted() {
                initCameraFragment();
            }

            @Override
            public void onDenied(String[] perms) {
                showPermissionError(perms);
            }
        };
        // The order here matters because showPermissionError inspects the first denied entry and
        // the array length.
        PermissionHelper.getInstance().permissions = new String[]{
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
        };
        PermissionHelper.getInstance().request(this, permissionCallback);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Both callbacks are set again on every start; the back listener goes through
        // onBackPressed so the discard check still applies.
        setBackListener(new BackListener() {
            @Override
            public void onBack() {
                //handle back key event
                onBackPressed();
            }
        });
        // Confirming exit merges the recorded clips behind a loading dialog instead of discarding
        // them.
        setExitConfirmCallback(new ExitConfirmCallback() {
            @Override
            public void onConfirm() {
                showLoadingDialog();
                getPresenter(CaptureActivity.this).mergeClips();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Exact float comparisons work because only the constants applyRatio receives are ever
        // stored; any other stored value falls through to standard. RadioGroup.check fires the
        // listener only when the checked id changes.
        ratio = (Float) UserSession.get("camera_ratio", Float.valueOf(1.0F));
        if (ratio == 1.0F) {
            ratioGroup.check(R.id.id_ratio_square);
        } else if (ratio == 1.7777778F) {
            ratioGroup.check(R.id.id_ratio_wide);
        } else {
            ratioGroup.check(R.id.id_ratio_standard);
        }
        initializing = false;
        CaptureManager.getInstance().onResume();
        resumed = true;
    }

    @Override
    public void onBackPressed() {
        // With recorded clips present, leaving needs confirmation and then deletes every clip;
        // with none, the default back behaviour runs.
        if (!CaptureManager.getInstance().getMediaList().isEmpty()) {
            Bundle bundle = new Bundle();
            final AlertDialogFragment dialog = AlertDialogFragment.newInstance(getString(R.string.alert),
                    getString(R.string.alert_discard_content), getString(R.string.okay),
                    getString(R.string.cancel), bundle);
            dialog.widthRatio = 0.8F;
            dialog.confirmListener = new OnBundleListener() {
                @Override
                public void onBundleReady(Bundle b) {
                    exitCapture();
                }
            };
            dialog.show(getSupportFragmentManager(), "alert_dialog");
        } else {
            super.onBackPressed();
        }
    }

    private void exitCapture() {
        CaptureManager.getInstance().deleteAllClips();
        finish();
        // Slides the screen down on exit with no enter animation for the screen below.
        overridePendingTransition(0, R.anim.slide_out_down);
    }

    private void initFilters() {
        // The names and the internal filter list are parallel arrays; the loop runs over the
        // names, so the second array must be at least as long.
        String[] builtinFilterNames = getResources().getStringArray(R.array.builtin_filter_names);
        String[] builtinFilterList = getResources().getStringArray(R.array.builtin_filter_list);
        filterDataList = new ArrayList<>();
        final List<String> filterTitles = Arrays.asList(builtinFilterNames);
        for (int i = 0; i < builtinFilterNames.length; i++) {
            FilterData data = new FilterData();
            data.setFilterTitle(builtinFilterNames[i]);
            data.setFilterName(builtinFilterList[i]);
            filterDataList.add(data);
        }
        filterWheel.setItems(filterTitles);
        filterWheel.listener = new OnTagSelectedListener() {
            @Override
            public void onTagSelected(String text, int position) {
                // Looks the filter up by title, so two equal titles always resolve to the first
                // one; the wheel position is saved separately under camera_filter_index.
                FilterData selectedFilter = filterDataList.get(filterTitles.indexOf(text));
                presenter.changeFilter(selectedFilter);
                cameraStatus.setFilterData(selectedFilter);
                UserSession.put("camera_filter_index", position);
            }
        };
    }

    @Override
    public final void setPresenter(RecordController recordController) {
        presenter = recordController;
    }

    /**
     * 按下摄像键
     */
    @Override
    public final void setProgress(float value) {
        // Cancels any pending focus indicator work and hides it, marks the fragment as focusing,
        // then plays the press animation whose listener receives value.
        CameraFragment fragment = cameraFragment;
        FocusImageView focusView = fragment.lensLayout.focusImageView;
        focusView.handler.removeCallbacksAndMessages(null);
        focusView.clearAnimation();
        focusView.setVisibility(View.GONE);
        fragment.isFocusing = true;
        PressAnimation animation = new PressAnimation();
        animation.setAnimationListener(new CameraFragment.PressAnimationListener(fragment, value));
        fragment.lensLayout.overlayImage.startAnimation(animation);
    }

    /**
     * 松开摄像键
     */
    @Override
    public final void showIdle() {
        CameraFragment fragment = cameraFragment;
        // After the release animation starts, the stored filter is applied again through
        // applyFilter.
        ReleaseAnimation animation = new ReleaseAnimation();
        animation.setAnimationListener(new CameraFragment.ReleaseAnimationListener(fragment));
        fragment.lensLayout.overlayImage.startAnimation(animation);
        applyFilter();
    }

    @Override
    public final void applyFilter() {
        // Falls back to the first built-in filter when no filter has been chosen yet.
        presenter.changeFilter(cameraStatus.getFilterData() != null ? cameraStatus.getFilterData() : filterDataList.get(0));
    }

    @Override
    public final void hideControls() {
        if (!recording) {
            // Starts a new highlight segment: the start angle moves past the previous segment's
            // sweep and the sweep restarts from zero.
            DashBord board = dashBoard;
            board.useHighlight = true;
            board.highlightStartAngle += board.highlightSweep;
            board.highlightSweep = 0.0F;
            recording = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.stopRecordingOnPause();
        resumed = false;
        if (cameraFragment != null) {
            autoFocusEnabled = false;
            cameraFragment.isCameraAvailable = autoFocusEnabled;
        }
    }

    @Override
    public final void updateTime(float percent) {
        // Percent maps onto 900000 and onto a full 360 degree ring; at 50 the formatter receives
        // 450000 and the highlight sweeps 180 degrees.
        timeText.setText(TimeFormatter.format((long) (percent / 100.0F * 900000.0F)));
        DashBord board = dashBoard;
        board.highlightSweep = 3.6F * percent;
        board.invalidate();
    }

    @Override
    public final void showLoading() {
        if (recording) {
            // Commits the highlighted segment: the count goes up by one, the progress arc absorbs
            // the sweep, and the sweep is kept in tickAngles so removeLastClip can undo it. The
            // start angle moves later, in hideControls.
            DashBord board = dashBoard;
            board.useHighlight = false;
            board.value++;
            board.progressSweep += board.highlightSweep;
            board.invalidate();
            board.tickAngles.add(Float.valueOf(board.highlightSweep));
            board.callback.onIndexChanged(board.value);
            recording = false;
        }
    }

    @Override
    public final void removeLastClip() {
        DashBord board = dashBoard;
        // Needs at least one committed segment, since an empty list makes remove(size - 1) throw;
        // with ticks 36 and 72 and progress 108, it drops 72, leaves progress 36 and takes the
        // count from 2 to 1.
        float lastAngle = board.tickAngles.remove(board.tickAngles.size() - 1).floatValue();
        board.value--;
        board.progressSweep -= lastAngle;
        board.highlightStartAngle -= lastAngle;
        board.callback.onIndexChanged(board.value);
        board.invalidate();
    }

    @Override
    public final void clearClips() {
        // Only acts once the camera is open; the focus button's selected state follows the rear
        // auto-focus status and the flash button's follows the flash status.
        if (autoFocusEnabled) {
            setDeleteEnabled(cameraStatus.isRearCameraAutoFocusOpen());
            setCameraSwitchEnabled(cameraStatus.isFlashOpen());
        }
    }

    @Override
    public final void showPreview() {
        if (autoFocusEnabled) {
            // Uses the front camera's saved auto-focus choice, defaulting to on.
            setDeleteEnabled(((Boolean) UserSession.get("front_facing_camera_auto_focus_open", Boolean.valueOf(true))).booleanValue());
        }
    }

    @Override
    public final void showError() {
        // Uses the rear camera's saved auto-focus choice, defaulting to on.
        setDeleteEnabled(((Boolean) UserSession.get("camera_auto_focus_open", Boolean.valueOf(true))).booleanValue());
    }

    @Override
    public final void resetView() {
        if (dashBoard != null) {
            // Returns the ring to empty, with -90 as the starting angle; reporting count 0 then
            // disables merging and hides the delete action through onIndexChanged.
            DashBord board = dashBoard;
            if (board.tickAngles != null) {
                board.tickAngles.clear();
            }
            board.highlightSweep = 0.0F;
            board.value = 0;
            board.progressSweep = 0.0F;
            board.highlightStartAngle = -90.0F;
            board.callback.onIndexChanged(board.value);
            board.invalidate();
        }
    }

    @Override
    public final void setRecordEnabled(boolean enabled) {
        if (mixtureSelector != null) {
            // Toggles whether the selector's focus button accepts input.
            mixtureSelector.focusButton.setEnabled(enabled);
        }
    }

    @Override
    public final void setDeleteEnabled(boolean enabled) {
        if (mixtureSelector != null) {
            // Marks the selector's focus button as selected or not; it does not change whether the
            // button is enabled.
            mixtureSelector.focusButton.setSelected(enabled);
        }
    }

    @Override
    public final void setFlashEnabled(boolean enabled) {
        if (mixtureSelector != null) {
            // Toggles whether the selector's flash button accepts input.
            mixtureSelector.flashButton.setEnabled(enabled);
        }
    }

    @Override
    public final void setCameraSwitchEnabled(boolean enabled) {
        if (mixtureSelector != null) {
            // Marks the selector's flash button as selected or not.
            mixtureSelector.flashButton.setSelected(enabled);
        }
    }

    @Override
    public final void setStatusText(int text) {
        // Takes a View visibility value; values other than VISIBLE and GONE are ignored.
        if (text == View.VISIBLE) {
            if (!bottomBarShown) {
                bottomBarShown = true;
                int[] location = new int[2];
                getToolbarView().getLocationInWindow(location);
                // Slides back down by the toolbar's current distance above the window, so the move
                // returns it to its resting place even if it was only partly hidden.
                getToolbarView().animate().
                        translationYBy(Math.abs(location[1])).setInterpolator(new AccelerateDecelerateInterpolator())
                        .setDuration(200).start();
                updateSystemUi();
            }
        } else if (text == View.GONE) {
            if (bottomBarShown) {
                bottomBarShown = false;
                getToolbarView().animate().
                        translationYBy(-getToolbarView().getHeight()).setInterpolator(new AccelerateDecelerateInterpolator())
                        .setDuration(200).start();
                updateSystemUi();
            }
        }
    }

    /**
     * Moves the shutter to state 1003 and records the press time so its animation can measure
     * elapsed time.
     */
    @Override
    public final void showFinish() {
        ShutterView shutter = shutterView;
        shutter.state = 1003;
        shutter.pressTime = SystemClock.uptimeMillis();
        shutter.progress = 0;
        shutter.animating = true;
        shutter.invalidate();
    }

    @Override
    public final void hideLoading() {
        // While resumed the shutter animates to 1004; otherwise it jumps straight to 1004 without
        // animation, and only from 1003, so it can be pressed again.
        if (resumed) {
            ShutterView shutter = shutterView;
            shutter.state = 1004;
            shutter.progress = 0;
            shutter.animating = true;
            shutter.invalidate();
        } else {
            ShutterView shutter = shutterView;
            if (shutter.state == 1003) {
                shutter.clickable = true;
                shutter.state = 1004;
                shutter.animating = false;
                shutter.progressActive = false;
                shutter.invalidate();
            }
        }
    }

    @Override
    public final void showTip(int visibility) {
        // The int passed in is a View visibility value applied to the ratio button.
        ratioButton.setVisibility(visibility);
    }

    @Override
    public final void setIndicatorVisibility(int position) {
        // The int passed in is a View visibility value; requestLayout makes the wheel measure
        // again after it changes.
        filterWheel.setVisibility(position);
        filterWheel.requestLayout();
    }

    @Override
    public final void setClipCount(int visibility) {
        // The int passed in is a View visibility value applied to the capture button.
        captureButton.setVisibility(visibility);
    }

    @Override
    public final void setTimeLimit(int visibility) {
        // The time text is reset to zero each time its visibility is set.
        timeText.setText(TimeFormatter.format(0L));
        timeText.setVisibility(visibility);
    }

    @Override
    public final void setFilterIndex(int index) {
        MyWheel wheel = filterWheel;
        // The scroll covers the item widths between the two indices plus half of each end item and
        // twice the padding, positive going forward and negated going back; currentIndex is read
        // for that sum before it is overwritten. An equal index does nothing.
        if (index != wheel.currentIndex) {
            if (index > wheel.currentIndex) {
                int distance = wheel.sumItemWidths(wheel.currentIndex, index);
                int offset = wheel.getChildAt(wheel.currentIndex).getWidth() / 2
                        + wheel.getChildAt(index).getWidth() / 2 + wheel.itemPadding * 2;
                wheel.currentIndex = index;
                wheel.scrollToOffset(distance + offset);
            } else {
                int distance = wheel.sumItemWidths(index, wheel.currentIndex);
                int offset = wheel.getChildAt(wheel.currentIndex).getWidth() / 2
                        + wheel.getChildAt(index).getWidth() / 2 + wheel.itemPadding * 2;
                wheel.currentIndex = index;
                wheel.scrollToOffset(-(distance + offset));
            }
            wheel.highlightItem(wheel.currentIndex);
        }
    }

    @Override
    public final void onCameraOpened() {
        if (cameraFragment != null) {
            // Marks the camera as usable for clearClips and showPreview.
            autoFocusEnabled = true;
            // The engine's render exists now: lens switches report back to the capture state.
            presenter.bindCameraListener();
            // let the camera settle before the fragment accepts input
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reads the flag when the delay ends, so an onPause within those 1500 ms keeps
                    // the fragment unavailable.
                    cameraFragment.isCameraAvailable = autoFocusEnabled;
                }
            }, 1500L);
        }
    }

    @Override
    public final void setStatus(int state) {
        this.captureState = state;
    }

    @Override
    public final void setFlashVisible(boolean visible) {
        // Dims the shutter to 30 percent opacity and disables it when false.
        if (visible) {
            shutterView.setAlpha(1.0f);
        } else {
            shutterView.setAlpha(0.3f);
        }
        shutterView.setEnabled(visible);
    }

    @Override
    public final void setMergeEnabled(boolean enabled) {
        // The capture button is active only when enabled is true and the dashboard holds at least
        // one clip; otherwise it is dimmed and ignores clicks.
        if (enabled && dashBoard.hasValue()) {
            captureButton.setAlpha(1.0f);
        } else {
            captureButton.setAlpha(0.3f);
        }
        captureButton.setSelected(enabled && dashBoard.hasValue());
        captureButton.setClickable(enabled && dashBoard.hasValue());
        captureButton.setEnabled(enabled && dashBoard.hasValue());
    }

    @Override
    public final void setFilterEnabled(boolean enabled) {
        if (mixtureSelector != null) {
            // Marks the whole selector as selected and toggles whether its switch button accepts
            // input.
            mixtureSelector.setSelected(enabled);
            mixtureSelector.switchButton.setEnabled(enabled);
        }
    }

    @Override
    public final void setSwitchVisible(boolean visible) {
        // Dims and disables the ratio button when false, so the ratio cannot change mid-sequence.
        if (visible) {
            ratioButton.setAlpha(1.0f);
        } else {
            ratioButton.setAlpha(0.3f);
        }
        ratioButton.setEnabled(visible);
    }

    @Override
    public final void setBeautyEnabled(boolean enabled) {
        if (enabled) {
            // The wheel mode is -1 when enabled and 2 otherwise.
            filterWheel.setMode(-1);
        } else {
            filterWheel.setMode(2);
        }
    }

    @Override
    public final void setZoomEnabled(boolean enabled) {
        // The toolbar action is shown only when enabled and there is at least one clip to delete.
        if (enabled && dashBoard.hasValue()) {
            showToolbarAction();
        } else {
            hideToolbarAction();
        }
    }

    @Override
    public final void setDeleteVisible(boolean visible) {
        if (visible) {
            if (toolbar != null) {
                toolbar.actionButton.setEnabled(true);
            }
        } else {
            if (toolbar != null) {
                toolbar.actionButton.setEnabled(false);
            }
        }
    }

    @Override
    public final void setNextEnabled(boolean enabled) {
        // Read by onKeyDown to decide how back and menu keys behave.
        keyEnabled = enabled;
    }

    private void showErrorDialog(String message) {
        // Confirming the error closes the screen; cancelling leaves it open with nothing changed.
        final TipDialog dialog = new TipDialog(this, message);
        dialog.callback = new TipDialogListener() {
            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel() {
            }
        };
        dialog.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key that onCreate reads back on recreation.
        outState.putParcelable("cameraStatus", cameraStatus);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, CaptureActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Turns off the rear camera's flash while the shared manager still exists, before freeAll
        // releases it.
        if (CaptureManager.getInstance().getCameraId() == Camera.CameraInfo.CAMERA_FACING_BACK) {
            if (cameraStatus.isFlashOpen()) {
                presenter.toggleFlash(CaptureManager.getInstance().getCameraId(), false);
            }
        }
        CaptureManager.getInstance().freeAll();
    }

    @Override
    public final void onLensSwitchRequested() {
        // Only starts from 224: moves to 226, which blocks more switch requests, captures and
        // swipes, dims the shutter, disables and hides the toolbar action, then plays the
        // fragment's shrink animation.
        if (captureState == 224) {
            captureState = 226;
            setFlashVisible(false);
            setDeleteVisible(false);
            setZoomEnabled(false);
            setBeautyEnabled(false);
            CameraFragment fragment = cameraFragment;
            fragment.lensLayout.startAnimation(fragment.shrinkAnimation);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_ratio_button:
                View anchor = ratioButton;
                int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                // Places the popup above the button, shifted left by an eighth of its width; with
                // the button at 100, 1500, a 120 by 360 px popup and a 90 px button, it opens at
                // 85, 1095.
                ratioPopup.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - (ratioPopup.getWidth() / 8), location[1] - ratioPopup.getHeight() - ratioButton.getHeight() / 2);
                break;
            case R.id.id_capture_button:
                // Merges the recorded clips through the presenter.
                presenter.mergeClips();
                break;
            case R.id.toolbar_action:
                // The toolbar action removes the last recorded clip through the presenter.
                presenter.deleteClip();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onIndexChanged(int count) {
        // With clips present the merge and delete controls appear and the ratio button hides; with
        // none they go away and the ratio button is shown and enabled again. The shutter is
        // enabled in both cases.
        if (count > 0) {
            setMergeEnabled(true);
            showTip(View.GONE);
            setZoomEnabled(true);
            captureButton.setVisibility(View.VISIBLE);
        } else {
            setMergeEnabled(false);
            showTip(View.VISIBLE);
            setSwitchVisible(true);
            setZoomEnabled(false);
            captureButton.setVisibility(View.GONE);
        }
        setFlashVisible(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back is consumed while keys are disabled, and stops recording first in state 225; menu
        // is reported unhandled while keys are enabled and consumed otherwise; other keys take the
        // default path.
        if (keyCode == KeyEvent.KEYCODE_BACK && !keyEnabled) {
            if (captureState == 225) {
                try {
                    presenter.stopRecording();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (keyEnabled) {
                result = false;
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public final void onAutoFocusToggled(boolean enabled) {
        // The toast sits at the offset from computeTopOffset, below the toolbar and the top of the
        // preview.
        ToastUtil.show(enabled ? R.string.rear_camera_auto_focus_is_open : R.string.rear_camera_auto_focus_is_close,
                computeTopOffset());
        DebugLog.logDebug(TAG, ">>>>>>>>>>>autoFocus(" + enabled + ")");
        if (enabled) {
            CameraFragment fragment = cameraFragment;
            fragment.isFocusAllowed = true;
            // The CameraConfig singleton mirrors the fragment's focus permission; enabling also
            // focuses the preview centre right away.
            CameraConfig.getInstance().autoFocus = fragment.isFocusAllowed;
            fragment.presenter.focusCenter();
        } else {
            CameraFragment fragment = cameraFragment;
            fragment.isFocusAllowed = false;
            CameraConfig.getInstance().autoFocus = fragment.isFocusAllowed;
        }
        // The rear flag in cameraStatus is set whichever camera is active, while the saved
        // preference key follows the camera id; other ids are not persisted.
        cameraStatus.setRearCameraAutoFocusOpen(enabled);
        if (CaptureManager.getInstance().getCameraId() == Camera.CameraInfo.CAMERA_FACING_BACK) {
            UserSession.put("camera_auto_focus_open", enabled);
        } else if (CaptureManager.getInstance().getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            UserSession.put("front_facing_camera_auto_focus_open", enabled);
        }
    }

    @Override
    public final void onFlashToggled(boolean on) {
        ToastUtil.show(on ? R.string.flash_opened : R.string.flash_closed, computeTopOffset());
        // The flash change goes to the presenter for the current camera id and is kept in
        // cameraStatus, which onDestroy checks.
        presenter.toggleFlash(CaptureManager.getInstance().getCameraId(), on);
        cameraStatus.setFlashOpen(on);
    }

    @Override
    public final void onCameraSwitch() {
        // lensController exists only after initCameraFragment, so this needs the camera
        // permissions to have been granted.
        lensController.switchCamera();
    }

    @Override
    public final void onSwipeToNextFilter() {
        if (captureState == 224) {
            // Swipes change the filter only in state 224.
            filterWheel.selectNext();
        }
    }

    @Override
    public final void onSwipeToPreviousFilter() {
        if (captureState == 224) {
            filterWheel.selectPrevious();
        }
    }

    @Override
    public final void onCaptureStart() {
        if (captureState == 224) {
            // The filter selector is locked for the recording, which uses cameraStatus's filter as
            // is, without the first-filter fallback that applyFilter uses.
            setFilterEnabled(false);
            presenter.startRecording(cameraStatus.getFilterData());
        }
    }

    @Override
    public final void onCaptureEnd() {
        if (captureState == 225) {
            try {
                // Stopping acts only in state 225; any exception is printed and not passed on.
                presenter.stopRecording();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private int computeTopOffset() {
        // Adds 56 dp and 12 dp to half the screen width, using integer division; at density 3 on a
        // 1080 px screen that is 168 + 36 + 540 = 744.
        int topOffset = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics()) +
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics())
                + ScreenUtils.getScreenWidth() / 2);
        return topOffset;
    }

    private void showLoadingDialog() {
        // Reuses a loading dialog already registered under the tag, so repeated calls do not stack
        // dialogs; the message is set once the dialog reports it has been created.
        dialogFragment = (LoadingDialogFragment) getSupportFragmentManager().findFragmentByTag("tag_dialog");
        if (dialogFragment == null) {
            dialogFragment = new LoadingDialogFragment();
        }
        final LoadingDialogFragment dialog = dialogFragment;
        dialog.listener = new DialogCallback() {
            @Override
            public void onCreated() {
                dialog.setMessage(getApplicationContext().getString(R.string.loading_tip));
            }
        };
        dialog.show(getSupportFragmentManager(), "tag_dialog");
    }

    private void applyRatio(float ratio) {
        this.ratio = ratio;
        // Ratios other than the three constants leave the icon unchanged.
        if (ratio == 1.0F) {
            ratioButton.setImageResource(R.drawable.camera_btn_small);
        } else if (ratio == 1.7777778F) {
            ratioButton.setImageResource(R.drawable.camera_btn_high);
        } else if (ratio == 1.3333334F) {
            ratioButton.setImageResource(R.drawable.camera_btn_middle);
        }
        // Before the first resume only the icon changes; afterwards the ratio is stored in
        // cameraStatus and UserSession and applied to the lens.
        if (!initializing) {
            if (cameraStatus != null) {
                cameraStatus.setRatio(ratio);
            }
            UserSession.put("camera_ratio", ratio);
            lensController.setRatio(ratio);
        }
    }

    public static void showLimitDialog(final CaptureActivity activity, int maxLimit) {
        Bundle bundle = new Bundle();
        // Shows the clip limit in the message; confirming merges clips the same way the exit
        // confirmation does.
        final AlertDialogFragment dialog = AlertDialogFragment.newInstance(
                activity.getString(R.string.alert), String.format(activity.getString(R.string.upper_limit),
                        maxLimit), activity.getString(R.string.return_home),
                activity.getString(R.string.cancel), bundle);
        dialog.widthRatio = 0.8f;
        dialog.confirmListener = new OnBundleListener() {
            @Override
            public void onBundleReady(Bundle bundle) {
                activity.showLoadingDialog();
                getPresenter(activity).mergeClips();
            }
        };
        dialog.cancelListener = new OnCancelListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        };
        dialog.show(activity.getSupportFragmentManager(), "alert_capture_dialog");
    }

    private void showPermissionError(String[] permission) {
        // A null or empty array shows nothing; CAMERA first with two entries shows the combined
        // message, RECORD_AUDIO first shows the permission message, and CAMERA alone shows the
        // capture error.
        if (permission != null && permission.length > 0) {
            if (Manifest.permission.CAMERA.equals(permission[0])
                    && permission.length == 2) {
                showErrorDialog(getString(R.string.video_capture_error)
                        + "-"
                        + getString(R.string.sdk_permission));
            } else if (Manifest.permission.RECORD_AUDIO
                    .equals(permission[0])) {
                showErrorDialog(getString(R.string.sdk_permission));
            } else {
                showErrorDialog(getString(R.string.video_capture_error));

            }
        }
    }

    private void initCameraFragment() {
        // Reuses a fragment already in the preview container, such as one restored after
        // recreation, and adds it only if it is not yet attached; a new CameraPresenter wraps it
        // on every call.
        cameraFragment = (CameraFragment) getSupportFragmentManager().findFragmentById(R.id.id_preview_container);
        if (cameraFragment == null) {
            cameraFragment = CameraFragment.newInstance();
        }
        cameraFragment.controlsListener = this;
        cameraFragment.callback = this;
        CameraFragment fragment = cameraFragment;
        lensController = new CameraPresenter(fragment);
        if (!cameraFragment.isAdded()) {
            FragmentUtils.addFragmentWithTag(getSupportFragmentManager(), cameraFragment, R.id.id_preview_container, "CAMERA_LENS_TAG");
        }
    }

    public static RecordController getPresenter(CaptureActivity activity) {
        return activity.presenter;
    }

    public static void dismissDialog(CaptureActivity activity) {
        // Dismisses the loading dialog only when it is attached, so calling this with no dialog
        // shown does nothing.
        if (activity.dialogFragment != null && activity.dialogFragment.isAdded()) {
            activity.dialogFragment.dismiss();
        }
    }

    public static void showQuitDialog(final CaptureActivity activity) {
        final TipDialog dialog = new TipDialog(activity, activity.getString(R.string.tip),
                activity.getString(R.string.quit_capture_alert), true);
        // Both buttons only close the dialog; the screen stays open.
        dialog.callback = new TipDialogListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        };
        dialog.show();
    }

    public static DashBord getDashBoard(CaptureActivity activity) {
        return activity.dashBoard;
    }

    public static String getOutputPath(CaptureActivity activity) {
        return activity.outputPath;
    }

    public static void showFinishDialog(final CaptureActivity activity) {
        final TipDialog dialog = new TipDialog(activity, activity.getString(R.string.tip),
                activity.getString(R.string.quit_edit_alert), false);
        // Confirming finishes the screen; cancelling only closes the dialog.
        dialog.callback = new TipDialogListener() {
            @Override
            public void onConfirm() {
                activity.finish();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        };
        dialog.show();
    }

    public static void startSharedActivity(CaptureActivity activity, String outputPath) {
        // Keeps the output path, takes the first selected media or null when none is selected,
        // stores the current ratio as the project's output ratio, and opens CaptureSharedActivity
        // with the path, media and ratio.
        activity.outputPath = outputPath;
        VideoEditManager.changeEngineFlag();
        Media media = SelectedMediaList.list().isEmpty() ? null : SelectedMediaList.get(0);
        StoragePaths.setProjectPath("");
        ProjectInfo.setVideoOutputRatio(activity.ratio);
        activity.startActivity(CaptureSharedActivity.createIntent(activity,
                activity.outputPath, media, activity.ratio));
    }

}
