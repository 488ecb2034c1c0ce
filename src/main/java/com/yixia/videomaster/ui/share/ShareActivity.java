/*
 * Shows a finished video for sharing. onCreate reads either a draft or a thumbnail path and md5,
 * from the launching intent or from saved state. It attaches a share fragment and a movie preview
 * fragment and wraps each in a presenter. On the first playback completion, a draft's project info
 * is loaded into the static timeline managers and the draft is then dropped, so later completions
 * instead render a new thumbnail in the background. Progress callbacks scale progress by ten and
 * push the subtitle and sticker marks at that time to the preview presenter, while
 * processingDialog is shared by the login callbacks and onStop.
 */
package com.yixia.videomaster.ui.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.data.drafts.Draft;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.ui.home.HomeActivity;
import com.yixia.videomaster.ui.setting.SettingFeedbackActivity;

import java.io.File;
import java.util.concurrent.Callable;

import rx.schedulers.Schedulers;

import unnamed.DialogCallback;
import unnamed.BackListener;
import unnamed.BaseActivity;
import unnamed.ClipManager;
import unnamed.ClipPlayer;
import unnamed.CompletionListener;
import unnamed.StoragePaths;
import unnamed.EditPresenter;
import unnamed.EditPresenterImpl;
import unnamed.PlayerPanelListener;
import unnamed.ExitConfirmCallback;
import unnamed.ExportStartCallback;
import unnamed.FragmentUtils;
import unnamed.LoadingDialog;
import unnamed.LoginResultHandler;
import unnamed.LoginViewCallback;
import unnamed.MovieEditFragment;
import unnamed.MusicMarkManager;
import unnamed.MusicTimeline;
import unnamed.Observable;
import unnamed.ProfileLoginFragment;
import unnamed.PlayerProgressListener;
import unnamed.RecordTimelineManager;
import unnamed.ScreenUtils;
import unnamed.VideoShareFragment;
import unnamed.VideoSharePresenter;
import unnamed.VideoSharePresenterImpl;
import unnamed.ReminderDialogFragment;
import unnamed.ShareDialogListener;
import unnamed.NetworkUtils;
import unnamed.SubtitleTimeline;
import unnamed.ThumbnailUtils;
import unnamed.VideoTimeline;

/**
 * Share screen. It hosts a ShareFragment (tag "share") in frame_layout and a MovieEditFragment
 * (tag "video") in video_view, and handles their progress, completion and player panel callbacks.
 */
public class ShareActivity extends BaseActivity
        implements PlayerProgressListener, CompletionListener, PlayerPanelListener {
    /**
     * Simple class name, exposed through getTag.
     */
    private static final String TAG = ShareActivity.class.getSimpleName();

    /**
     * Presenter over the movie fragment, created at the end of onCreate; the playback callbacks
     * check it for null before every use.
     */
    private EditPresenter previewController;
    /**
     * Presenter over the share fragment; it receives the cover path and, on a successful request 1
     * result, the upload request.
     */
    private VideoSharePresenter sharePresenter;

    /**
     * Non-null only from onCreate until the first onCompletion, which clears it. While set, it
     * picks the edit icon, the reEdit flag, the project path and the frame ratio.
     */
    private Draft draft;
    /**
     * Cover file path. It is replaced by the draft's thumbnailPath on the first completion, and it
     * is the rename target of the background thumbnail task.
     */
    String thumbnailPath;
    /**
     * Passed to the share fragment; a draft's own md5 always overrides the value read from the
     * intent or saved state.
     */
    private String md5;
    /**
     * Loading dialog shown during login; set to null whenever it is dismissed here, so the next
     * use builds a new one.
     */
    LoadingDialog processingDialog;

    public static String getTag() {
        return TAG;
    }

    /**
     * Static accessor that the anonymous callbacks use to reach the current dialog field.
     */
    public static LoadingDialog getProcessingDialog(ShareActivity shareActivity) {
        return shareActivity.processingDialog;
    }

    /**
     * Reuses the current dialog or builds one lazily. The message string is applied from the
     * dialog's onCreated callback rather than at construction.
     */
    private LoadingDialog ensureProcessingDialog() {
        if (processingDialog == null) {
            processingDialog = new LoadingDialog();
            processingDialog.callback = new DialogCallback() {
                @Override
                public final void onCreated() {
                    getProcessingDialog(ShareActivity.this).setMessage(
                            getResources().getString(R.string.tip_loading_works_share));
                }
            };
        }
        return processingDialog;
    }

    public static VideoSharePresenter getSharePresenter(ShareActivity shareActivity) {
        return shareActivity.sharePresenter;
    }

    /**
     * Launch intent without a draft, so onCreate takes the thumbnail path and md5 from these
     * extras.
     */
    public static Intent newIntentWithThumbnail(Context callingActivity, String thumbnailPath,
                                                String md5) {
        Intent topIntent = new Intent(callingActivity, ShareActivity.class);
        topIntent.putExtra("thumbnail_path", thumbnailPath);
        topIntent.putExtra("md5", md5);
        return topIntent;
    }

    /**
     * Launch intent for a draft; thumbnail_path is absent, so thumbnailPath starts null and the
     * cover is set only when playback completes.
     */
    public static Intent newIntentForDraft(Context callingActivity, Draft draft) {
        Intent intent = new Intent(callingActivity, ShareActivity.class);
        intent.putExtra("draft", draft);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity);
        setToolbarFlags(1008);
        setNavigationIcon(R.drawable.ic_close_white);
        setTitle(getString(R.string.share_activity_title));
        initToolbar();

        VideoShareFragment shareFragment;
        MovieEditFragment movieFragment;

        // First launch reads the intent, and recreation reads the values written in
        // onSaveInstanceState, so both paths must use the same three keys.
        if (savedInstanceState == null) {
            draft = (Draft) getIntent().getParcelableExtra("draft");
            thumbnailPath = getIntent().getStringExtra("thumbnail_path");
            md5 = getIntent().getStringExtra("md5");
        } else {
            draft = (Draft) savedInstanceState.getParcelable("draft");
            thumbnailPath = savedInstanceState.getString("thumbnail_path");
            md5 = savedInstanceState.getString("md5");
        }

        // The draft's md5 replaces whatever md5 was read above.
        if (draft != null) {
            md5 = draft.md5;
            setRightIcon(R.drawable.ic_edit);
        } else {
            setRightIcon(R.drawable.selector_menu_selected);
        }

        // A restored "share" fragment is reused; the bundle is built either way but is only
        // applied to a newly created fragment, which is the only one added.
        shareFragment = (VideoShareFragment) getSupportFragmentManager().findFragmentByTag("share");
        boolean shareRestored = shareFragment != null;
        if (!shareRestored) {
            shareFragment = VideoShareFragment.newInstance();
        }
        Bundle bundle = new Bundle();
        bundle.putString("md5", md5);
        if (draft != null) {
            bundle.putBoolean("reEdit", true);
        }
        if (!shareRestored) {
            shareFragment.setArguments(bundle);
            FragmentUtils.addFragmentWithTag(getSupportFragmentManager(), shareFragment,
                    R.id.frame_layout, "share");
        }
        // A new presenter is made on every onCreate, including for a restored fragment, and
        // receives the cover only when a path is known.
        sharePresenter = VideoSharePresenterImpl.create(shareFragment);
        if (thumbnailPath != null) {
            sharePresenter.setCoverPath(thumbnailPath);
        }
        // An existing "video" fragment is reused after recreation and keeps its arguments.
        movieFragment = (MovieEditFragment) getSupportFragmentManager().findFragmentByTag("video");
        boolean movieRestored = movieFragment != null;
        if (movieFragment == null) {
            movieFragment = MovieEditFragment.newInstance();
        }
        // Arguments for the preview: its layout and the draft's raw file path, or null when there
        // is no draft.
        Bundle movieEditParams = new Bundle();
        movieEditParams.putInt("layout_resource_id",
                R.layout.maker_movie_edit_fragment);
        String projectPath;
        if (draft != null) {
            projectPath = draft.rawFilePath;
        } else {
            projectPath = null;
        }
        movieEditParams.putString("project_path", projectPath);
        if (!movieRestored) {
            movieFragment.setArguments(movieEditParams);
        }
        // Final copy so the export callback can start playback on the same fragment instance.
        final MovieEditFragment playedFragment = movieFragment;
        // Starting an export starts the preview video playing.
        shareFragment.shareCallback = new ExportStartCallback() {
            @Override
            public final void onExportStart() {
                playedFragment.videoView.start();
            }
        };
        // When login is needed, any current dialog reference is replaced by a new, unshown one
        // before the login dialog is opened with its result handler and view callbacks.
        shareFragment.loginCallback = new ShareDialogListener() {
            @Override
            public final void onLoginRequired() {
                processingDialog = new LoadingDialog();
                getProcessingDialog(ShareActivity.this).callback = new DialogCallback() {
                    @Override
                    public final void onCreated() {
                        getProcessingDialog(ShareActivity.this).setMessage(getResources().getString(
                                R.string.tip_loading_works_share));
                    }
                };

                ProfileLoginFragment loginFragment = ProfileLoginFragment.newInstance();
                loginFragment.loginListener = new LoginResultHandler(ShareActivity.this);
                loginFragment.viewCallback = new LoginViewCallback() {
                    @Override
                    public final void onWeChatLoginStarted() {
                        // Each of the three social login starts shows the processing dialog
                        // through ensureProcessingDialog, which rebuilds it if onStop or
                        // onLoginEnded cleared the field.
                        ensureProcessingDialog().show(getSupportFragmentManager(),
                                "works.dialog.processing");
                    }

                    @Override
                    public final void onQqLoginStarted() {
                        ensureProcessingDialog().show(getSupportFragmentManager(),
                                "works.dialog.processing");
                    }

                    @Override
                    public final void onWeiboLoginStarted() {
                        ensureProcessingDialog().show(getSupportFragmentManager(),
                                "works.dialog.processing");
                    }

                    @Override
                    public final void onLoginEnded() {
                        // Ending login dismisses and forgets the dialog, if there is one.
                        if (getProcessingDialog(ShareActivity.this) != null) {
                            getProcessingDialog(ShareActivity.this).dismiss();
                            processingDialog = null;
                        }
                    }

                    @Override
                    public final void onServerLoginStarted() {
                        // Server login always ends with a new dialog on screen. The first block
                        // leaves the field null, so the second block always runs and replaces any
                        // dialog from the social login step.
                        if (getProcessingDialog(ShareActivity.this) != null) {
                            getProcessingDialog(ShareActivity.this).dismiss();
                            processingDialog = null;
                        }
                        if (getProcessingDialog(ShareActivity.this) == null) {
                            processingDialog = new LoadingDialog();
                            getProcessingDialog(ShareActivity.this).callback = new DialogCallback() {
                                @Override
                                public final void onCreated() {
                                    getProcessingDialog(ShareActivity.this).setMessage(
                                            getResources().getString(R.string.tip_loading_works_share));
                                }
                            };
                            getProcessingDialog(ShareActivity.this).show(getSupportFragmentManager(),
                                    "works.dialog.processing");
                        }
                    }
                };
                loginFragment.show(getSupportFragmentManager(), "app_list_dialog_fragment");
            }
        };
        // The preview fragment is added only after both share callbacks are set, and only when it
        // was not restored.
        if (!movieRestored) {
            FragmentUtils.addFragmentWithTag(getSupportFragmentManager(), movieFragment, R.id.video_view, "video");
        }
        // Presenter is created over the fragment whether it was just added or restored.
        previewController = EditPresenterImpl.create(movieFragment);
        // For a draft, old subtitle marks are cleared, and the static ratio is set from the
        // draft's project info before the preview is told the frame ratio.
        if (draft != null) {
            SubtitleTimeline.clearMarks();
            ProjectInfo projectInfo = ProjectInfo.fromJson(draft.projectInfo);
            ProjectInfo.sRatio = projectInfo.ratio;
            if (previewController != null) {
                previewController.onFrameRatioChanged(ProjectInfo.getFrameRatio());
            }
        }
    }

    /**
     * Saves the three values that onCreate reads back on recreation; draft is null here once
     * playback has completed.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("draft", draft);
        outState.putString("thumbnail_path", thumbnailPath);
        outState.putString("md5", md5);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Back through this listener stops appoint play, destroys the renderer and finishes. The
        // slide-down animation is used only when the intent carries enable_pop_anim as true.
        setBackListener(new BackListener() {
            @Override
            public final void onBack() {
                VideoEditParam.setIsAppointPlay(false);
                VideoEditManager.renderDestroy();
                finish();
                if (getIntent() != null
                        && getIntent().getBooleanExtra("enable_pop_anim", false)) {
                    overridePendingTransition(0, R.anim.overshoot_to_bottom);
                }
            }
        });
        // Confirmed exit also releases the edit manager, opens the home screen and then finishes,
        // always with the slide-down animation.
        setExitConfirmCallback(new ExitConfirmCallback() {
            @Override
            public final void onConfirm() {
                VideoEditParam.setIsAppointPlay(false);
                VideoEditManager.renderDestroy();
                VideoEditManager.release();
                Intent intent = HomeActivity.createIntent(
                        ShareActivity.this.getApplicationContext());
                startActivity(intent);
                finish();
                overridePendingTransition(0, R.anim.overshoot_to_bottom);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A shown processing dialog is dismissed whenever the screen stops. Clearing the field makes
        // the login callbacks create a fresh one.
        if (processingDialog != null) {
            if (processingDialog.isAdded()) {
                processingDialog.dismiss();
            }
            processingDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Request 0 opens feedback, request 1 requests the upload, and
        // every other result is ignored.
        if (resultCode == -1) {
            switch (requestCode) {
                case 0:
                    Intent intent = SettingFeedbackActivity.createIntent(this);
                    startActivity(intent);
                    break;
                case 1:
                    // Last case, so the missing break has no effect.
                    sharePresenter.requestUpload();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Same teardown as the back listener; the animation override comes after super so it
        // applies to the finishing transition.
        VideoEditParam.setIsAppointPlay(false);
        VideoEditManager.renderDestroy();
        super.onBackPressed();
        if (getIntent() != null && getIntent().getBooleanExtra("enable_pop_anim", false)) {
            overridePendingTransition(0, R.anim.overshoot_to_bottom);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean dispatchTouchEvent;
        ReminderDialogFragment exportDialog = (ReminderDialogFragment) getSupportFragmentManager().findFragmentByTag("export_dialog");

        // While the export dialog is attached, a touch dismisses it and is consumed.
        if (exportDialog != null) {
            new StringBuilder("ExportFinishedDialogFragment isVisible: ").append
                    (exportDialog.isVisible());
            exportDialog.dismiss();
            dispatchTouchEvent = true;
        } else {
            dispatchTouchEvent = super.dispatchTouchEvent(event);
        }
        return dispatchTouchEvent;
    }

    @Override
    public final void onProgress(float progress, ClipPlayer player) {
        // Seeks the player to progress with mode 1, then looks up marks at progress times ten. For
        // example, 2.5 becomes 25.0 for markAt and both findMarksAt calls, whose results are
        // merged into one list.
        player.seekTo(progress, 1);
        float milliseconds = progress * 10.0f;
        if (previewController != null) {
            previewController.onSubtitleSelected(ClipManager.markAt(milliseconds), false);
            previewController.onMarksAdded(NetworkUtils.mergeMarks(
                    SubtitleTimeline.findMarksAt(milliseconds), VideoTimeline.findMarksAt(milliseconds)));
            // Playback is paused after every progress update.
            previewController.onPauseRequested();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the edit manager's play callback once the screen is destroyed.
        VideoEditManager.clearPlayCallback();
    }

    @Override
    public final void onCompletion() {
        super.onCompletion();
        if (draft != null) {
            SubtitleTimeline.clearMarks();
            // Project info is parsed again from the draft, and each mark list is loaded into its
            // manager only when it is non-null, so a missing list leaves that manager as it was.
            ProjectInfo projectInfo = ProjectInfo.fromJson(draft.projectInfo);
            ProjectInfo.sRatio = projectInfo.ratio;
            if (!(projectInfo == null || projectInfo.stickerSubtitleList == null)) {
                SubtitleTimeline.setMarks(projectInfo.stickerSubtitleList);
            }
            if (!(projectInfo == null || projectInfo.backgroundMusicList == null)) {
                MusicMarkManager.setMarks(projectInfo.backgroundMusicList);
            }
            if (!(projectInfo == null || projectInfo.movieSubtitleList == null)) {
                ClipManager.setMarks(projectInfo.movieSubtitleList);
            }
            if (!(projectInfo == null || projectInfo.staticStickerList == null)) {
                VideoTimeline.setMarks(projectInfo.staticStickerList);
            }
            if (!(projectInfo == null || projectInfo.soundEffectList == null)) {
                MusicTimeline.setMarks(projectInfo.soundEffectList);
            }
            if (!(projectInfo == null || projectInfo.recordList == null)) {
                RecordTimelineManager.setMarks(projectInfo.recordList);
            }
            if (previewController != null) {
                // Frame ratio is pushed again after sRatio is reset from the parsed info.
                previewController.onFrameRatioChanged(ProjectInfo.getFrameRatio());
            }
            // The cover switches to the draft's thumbnail, and the project path is set to the
            // draft's project path.
            thumbnailPath = draft.thumbnailPath;
            if (sharePresenter != null) {
                sharePresenter.setCoverPath(thumbnailPath);
            }
            StoragePaths.setProjectPath(draft.projectPath);
            // Clearing draft makes every later completion take the thumbnail branch instead of
            // reloading marks.
            draft = null;
            new StringBuilder("Subtitle time line: ").append(SubtitleTimeline.getMarks());
        } else {
            // Renders a fresh thumbnail in the background and moves it over the current cover file.
            Observable.fromCallable(new Callable<Boolean>() {
                @Override
                public final Boolean call() throws Exception {
                    // Reads the video size, with width at index 0 and height at index 1, and
                    // renders a thumbnail at screen width into a new path. The file is renamed
                    // over thumbnailPath only when saving succeeds.
                    String videoPath = StoragePaths.getThumbnailVideoPath();
                    int[] videoSize = ThumbnailUtils.getVideoSize(videoPath);
                    String path = StoragePaths.createThumbnailPath();
                    if (ThumbnailUtils.saveVideoThumbnail(videoPath, path,
                            videoSize[0], videoSize[1], ScreenUtils.getScreenWidth())) {
                        new File(path).renameTo(new File(thumbnailPath));
                    }
                    // Always returns true; the work runs on the io scheduler and is subscribed
                    // with no handlers.
                    return true;
                }
            }).subscribeOn(Schedulers.io()).subscribe();
        }
        // After either branch, the preview rewinds to zero with mode 1, clears sticker marks and
        // refreshes the subtitle and merged marks at time zero.
        if (previewController != null) {
            previewController.onSeek(0.0f, 1);
            previewController.onClearStickerMarks();
            previewController.onMarksAdded(NetworkUtils.mergeMarks(SubtitleTimeline.findMarksAt(0.0f),
                    VideoTimeline.findMarksAt(0.0f)));
            previewController.onSubtitleSelected(ClipManager.markAt(0.0f), false);
        }
    }

    @Override
    public final void onSeekBarDragged(float progress) {
    }

    @Override
    public final void onSeekBarReleased(float progress) {
    }

    /**
     * Seek bar drags and releases and pauses are ignored. A play position change only refreshes
     * the marks at that position, with the same ×10 scaling, and neither seeks nor pauses.
     */
    @Override
    public final void onPlayPositionChanged(float progress) {
        // For example, a position of 12.0 looks up marks at 120.0.
        float milliseconds = progress * 10.0f;
        if (previewController != null) {
            previewController.onSubtitleSelected(ClipManager.markAt(milliseconds), false);
            previewController.onMarksAdded(NetworkUtils.mergeMarks(
                    SubtitleTimeline.findMarksAt(milliseconds), VideoTimeline.findMarksAt(milliseconds)));
        }
    }

    @Override
    public final void onPlayPaused() {
    }
}
