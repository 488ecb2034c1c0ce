/*
 * Runs the share screen's two actions. Save exports the project for the album. Publish exports it,
 * uploads the video and its cover, gets a share link from the server and then offers a share menu.
 * Button clicks only go to the presenter; runExportFlow and runUploadFlow then read the project's
 * upload record and pick startEditFlow, startSaveFlow, startExportFlow or fetchShareLink by
 * whether that record exists, whether its exported file is still on disk and whether it already
 * holds remote paths. Each flow opens a new progress dialog through showUploadDialog and does its
 * work from that dialog's onCreated callback; cancelUpload closes it before any later dialog
 * shows. The fields md5 and reEdit come from the arguments and coverPath from setCoverPath, and
 * the flows share them; failed steps end in a retry dialog that repeats the step.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bilibili.socialize.share.core.shareparam.BaseShareParam;
import com.bilibili.socialize.share.core.shareparam.ShareImage;
import com.bilibili.socialize.share.core.shareparam.ShareParamVideo;
import com.bilibili.socialize.share.core.shareparam.ShareVideo;
import com.tendcloud.tenddata.TCAgent;
import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.api.profile.Profile;
import com.yixia.videomaster.data.api.share.ShareRemoteDataSource;
import com.yixia.videomaster.data.api.share.ShareResult;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.data.shared.UserUploadedVideoModel;
import com.yixia.videomaster.data.shared.UserUploadedVideoRepository;
import com.yixia.videomaster.data.uploader.UploadVideoModel;
import com.yixia.videomaster.data.uploader.UploadVideoRepository;
import com.yixia.videomaster.ui.profile.RegisterActivity;
import com.yixia.videomaster.ui.setting.SettingFeedbackActivity;
import com.yixia.videomaster.ui.works.WorksActivity;

import java.io.File;
import java.net.ConnectException;
import java.net.UnknownHostException;

import rx.schedulers.Schedulers;

/**
 * Implements VideoShareView, so its presenter can call setPresenter, runExportFlow, runUploadFlow
 * and setCoverPath on it; all other methods are this fragment's own flow steps.
 */
public class VideoShareFragment extends Fragment implements View.OnClickListener, VideoShareView {

    /**
     * Used only as the tag of the error log written when the share-link request fails.
     */
    static final String TAG = VideoShareFragment.class.getSimpleName();

    /**
     * Created by the first showShareMenu call and reused by every later share from this fragment.
     */
    ShareHelper shareHelper;
    private VideoSharePresenter presenter;

    /**
     * Read from the "reEdit" argument; it only picks which analytics event names the clicks and
     * shares record.
     */
    boolean reEdit;
    /**
     * Read from the "md5" argument. It is sent with the share-link request and compared with a
     * saved uploaded-video record to decide whether that record's share link can be reused.
     */
    String md5;

    /**
     * Export width and height passed to exportVideo by startSaveFlow and startEditFlow; the height
     * comes from Defaults.
     */
    int videoWidth = 1080;
    int videoHeight = Defaults.getVideoHeight();
    /**
     * Passed unchanged to every exportVideo call.
     */
    int editMode = 1;
    /**
     * The progress dialog of the running flow. showUploadDialog replaces it each time, so
     * cancelUpload can only close the latest one.
     */
    UploadFragment uploadFragment;
    /**
     * Built only by the feedback-without-login paths and by onServerLoginStarted. It is shown by
     * the login callbacks and dropped again in onStop, onActivityResult, onLoginEnded and
     * onServerLoginStarted.
     */
    LoadingDialogFragment loadingDialog;

    /**
     * Cover image file, used as the thumbnail of the progress dialog, as the uploaded cover and as
     * the share image.
     */
    String coverPath;
    /**
     * Created with uploadFragment in showUploadDialog and bound to that dialog; each flow's
     * onCreated drives it.
     */
    UploadPresenter uploadPresenter;

    /**
     * Called by runUploadFlow when publishing is asked for with no session id; if it is null, the
     * request is dropped.
     */
    public ShareDialogListener loginCallback;

    @Override
    public final void setPresenter(VideoSharePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The caller must set arguments holding "md5" and "reEdit" before the view is created, because
     * onCreateView reads the argument bundle without a null check.
     */
    public static VideoShareFragment newInstance() {
        return new VideoShareFragment();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.video_share_fragment, container, false);

        TextView btnSaveToAlbum = (TextView) root.findViewById(R.id.btn_save_to_album);
        TextView btnPublish = (TextView) root.findViewById(R.id.btn_publish);

        btnSaveToAlbum.setOnClickListener(this);
        btnPublish.setOnClickListener(this);

        // Closes a progress dialog left from an earlier view of this same instance; on a new
        // instance uploadFragment is still null and nothing happens.
        cancelUpload();

        // A presenter given earlier through setPresenter is kept; only when none was given is one
        // created and bound to this view.
        if (presenter == null) {
            presenter = VideoSharePresenterImpl.create(this);
        }

        Bundle bundle = getArguments();
        md5 = bundle.getString("md5");
        reEdit = bundle.getBoolean("reEdit");

        new StringBuilder("onCreateView, MD5: ").append(md5);
        return root;

    }

    @Override
    public void onClick(View view) {

        // Each button passes the request to the presenter and records one analytics event, whose
        // name depends on reEdit.
        switch (view.getId()) {
            case R.id.btn_save_to_album:
                presenter.requestExport();
                if (reEdit) {
                    TCAgent.onEvent(App.context, "二次编辑-保存分享-保存到相册");
                } else {
                    TCAgent.onEvent(App.context, "编辑-保存分享-保存到相册");
                }
                break;

            case R.id.btn_publish:
                presenter.requestUpload();
                if (reEdit) {
                    TCAgent.onEvent(App.context, "二次编辑-保存分享-发布");
                } else {
                    TCAgent.onEvent(App.context, "编辑-保存分享-发布");
                }
                break;

            default:
                break;

        }

    }

    @Override
    public final void runExportFlow() {
        // Saving to the album needs no login, so it goes straight to the record check with action
        // 0.
        checkUploadRecord(0);
    }

    @Override
    public final void runUploadFlow() {

        // An empty session id means nobody is logged in. The upload is then not started, and only
        // loginCallback is told, if it is set.
        if (TextUtils.isEmpty(UserSession.getSessionId())) {
            if (loginCallback != null) {
                loginCallback.onLoginRequired();
            }
        } else {
            checkUploadRecord(1);
        }

    }

    @Override
    public final void setCoverPath(String coverPath) {
        // Thumbnails and the share image file are read from the cover path, so it must be set
        // before any flow starts.
        this.coverPath = coverPath;
    }

    @Override
    public final void onStop() {
        // The loading dialog is dropped when the fragment stops; the login callbacks act only
        // while it is set, so they leave it alone afterwards.
        super.onStop();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Coming back from another activity, such as the registration that showLoginFlow starts
        // with request code 0, closes a loading dialog still left from the login.
        super.onActivityResult(requestCode, resultCode, data);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    // action 0: export only, action 1: upload and share
    private void checkUploadRecord(final int action) {
        // Reads the upload record of the current project and handles it on the main thread. With a
        // record whose exported file exists, action 0 exports again when that file is the temp
        // video path and otherwise shows the reminder dialog. Action 1 uploads again when a remote
        // path is missing and otherwise goes straight to the share link. With no record, or with a
        // record whose file is gone, action 0 runs startEditFlow and action 1 runs startSaveFlow.
        UploadVideoRepository.getInstance().
                getUploadRecord(StoragePaths
                        .getProjectPath())
                .observeOn(MainThreadScheduler.getInstance())
                .subscribe(new RxAction<UploadVideoModel>() {

                    @Override
                    public void call(UploadVideoModel record) {

                        // We have upload record.
                        if (record != null) {

                            final String exportPath = record.exportPath;
                            final String remotePath = record.remotePath;
                            final String thumbnailPath = record.thumbnailPath;
                            final String videoLink = record.videoLink;

                            // The record is used only while its exported file is still on disk.
                            if (StoragePaths.fileExists(record.exportPath)) {

                                if (action == 0) {
                                    // For example, a record whose exportPath equals
                                    // StoragePaths.getTempVideoPath() leads to a new album export.
                                    // Any other existing export path leads to the reminder dialog,
                                    // and nothing is exported.
                                    if (StoragePaths.getTempVideoPath().equals(record.exportPath)) {
                                        startEditFlow();
                                    } else {
                                        final ReminderDialogFragment failureDialog =
                                                ReminderDialogFragment.newInstance();
                                        // Its action opens feedback for a logged-in user, or else
                                        // prepares the loading dialog and shows the login prompt.
                                        // It closes the reminder only while the fragment is still
                                        // attached to an activity.
                                        failureDialog.listener = new ActionListener() {
                                            @Override
                                            public void onAction() {

                                                if (getActivity() != null) {

                                                    if (!TextUtils.isEmpty(UserSession.getSessionId())) {
                                                        getActivity().startActivity(SettingFeedbackActivity.createIntent(getActivity()));
                                                    } else {

                                                        // loadingDialog must exist before showLoginFlow
                                                        // runs, because the login dialog's onWeChatLoginStarted,
                                                        // onQqLoginStarted and onWeiboLoginStarted callbacks
                                                        // show it only when it is set.
                                                        loadingDialog = new LoadingDialogFragment();
                                                        loadingDialog.listener = new DialogCallback() {
                                                            @Override
                                                            public void onCreated() {
                                                                loadingDialog.setMessage(getResources().getString(R.string.share_dialog_processing));
                                                            }
                                                        };
                                                        showLoginFlow();

                                                    }

                                                    failureDialog.dismiss();

                                                }

                                            }
                                        };
                                        failureDialog.show(getFragmentManager(), "export_dialog");
                                    }

                                } else if (action == 1) {

                                    // A share link needs both the remote video path and the remote
                                    // cover path. If either is empty, the file that was already
                                    // exported is uploaded again with no new export.
                                    if (TextUtils.isEmpty(remotePath)
                                            || TextUtils.isEmpty(thumbnailPath)) {
                                        startExportFlow(record.exportPath);
                                    } else {
                                        // The record's video link is passed on, so fetchShareLink
                                        // can look up a share link saved earlier for it.
                                        fetchShareLink(exportPath, remotePath, thumbnailPath,
                                                videoLink);
                                    }

                                }

                            } else {
                                // The recorded export file no longer exists, so none of the
                                // record's paths are used and the flow starts from the export.
                                if (action == 0) {
                                    startEditFlow();
                                } else if (action == 1) {
                                    startSaveFlow();
                                }

                            }

                        } else {

                            if (action == 0) {
                                startEditFlow();
                            } else if (action == 1) {

                                // Without a record, publishing starts at once on Wi-Fi. Otherwise
                                // it waits for the consent dialog, whose confirm starts it only if
                                // some connection exists at that moment.
                                boolean shouldStartUpload = checkNetworkForUpload(
                                        new OnBundleListener() {
                                            @Override
                                            public void onBundleReady(Bundle bundle) {
                                                if (NetworkUtils.isConnected(App.context)) {
                                                    VideoShareFragment.this.startSaveFlow();
                                                }
                                            }
                                        });

                                if (shouldStartUpload) {
                                    startSaveFlow();
                                }
                            }

                        }

                    }
                });

    }

    /**
     * Returns true only on Wi-Fi, meaning the caller should start the upload itself. On another
     * connection it shows a data-use warning, and with no connection it shows a needs-network
     * prompt; both return false and leave the start to listener, which the dialog's confirm button
     * calls.
     */
    private boolean checkNetworkForUpload(OnBundleListener listener) {
        boolean shouldStartUpload = true;

        // On Wi-Fi no dialog is needed, and shouldStartUpload stays true.
        if (NetworkUtils.isWifiConnected(getContext().getApplicationContext())) {
        } else if (NetworkUtils.isConnected(App.context)) {
            shouldStartUpload = false;

            AlertDialogFragment consent = AlertDialogFragment.newInstance(getString(R.string.network_data_warning),
                    getString(R.string.data_warnning_continue_upload), getString(R.string.cancel),
                    getString(R.string.continue_upload), null);
            consent.setHostFragment(VideoShareFragment.this);
            consent.widthRatio = 0.8f;
            consent.show(getFragmentManager(), "alert_dialog");
            consent.confirmListener = listener;
        } else {
            shouldStartUpload = false;

            AlertDialogFragment consent = AlertDialogFragment.newInstance(getString(R.string.network_data_warning),
                    getString(R.string.need_network_to_continue_upload), getString(R.string.cancel),
                    getString(R.string.continue_upload), null);
            consent.setHostFragment(VideoShareFragment.this);
            consent.widthRatio = 0.8f;
            consent.show(getFragmentManager(), "alert_dialog");
            consent.confirmListener = listener;
        }
        return shouldStartUpload;
    }

    /**
     * Shown after a failed upload or a failed share-link request; its confirm calls l, which
     * repeats the step that failed.
     */
    private void showRetryDialog(OnBundleListener l) {
        AlertDialogFragment consent = AlertDialogFragment.newInstance(getString(R.string.upload_fail_text),
                getString(R.string.need_network_to_continue_upload), getString(R.string.cancel),
                getString(R.string.continue_upload), null);
        consent.setHostFragment(VideoShareFragment.this);
        consent.widthRatio = 0.8f;
        consent.show(getFragmentManager(), "alert_dialog");
        consent.confirmListener = l;
    }

    /**
     * Publishes from the start: exports to the temp video path, uploads that export with the
     * cover, then gets a share link. A failed upload closes the progress dialog and offers a
     * retry; the retry checks the network again and uploads the same export through
     * startExportFlow, without exporting again.
     */
    private void startSaveFlow() {
        showUploadDialog(new DialogCallback() {
            @Override
            public void onCreated() {
                ProjectInfo.getFrameRatio();
                // This runs inside onCreated because the dialog's thumbnail view exists only after
                // its onCreateView; adjustLayout would fail before that.
                uploadFragment.adjustLayout();

                final String title =
                        getString(2131165414);
                final String description =
                        getString(R.string.record_export_description);
                uploadPresenter.showThumbnail(coverPath);
                // The export goes to the temp video path. checkUploadRecord compares against this
                // path when deciding whether an album save can export again.
                uploadPresenter.exportVideo(videoWidth, videoHeight, editMode, title,
                        description, StoragePaths.getTempVideoPath(), new ExportCallback() {
                            @Override
                            public void onExported(final String exportPath) {
                                uploadPresenter.uploadFile(exportPath, coverPath,
                                        new UploadListener() {
                                            @Override
                                            public void onSuccess(String remotePath,
                                                    String thumbnailPath) {
                                                // The video link is empty here, unlike the
                                                // record-based call in checkUploadRecord, which
                                                // passes the stored link.
                                                fetchShareLink(exportPath, remotePath,
                                                        thumbnailPath, "");

                                            }

                                            @Override
                                            public void onCancel() {
                                                cancelUpload();
                                                showRetryDialog(new OnBundleListener() {
                                                    @Override
                                                    public void onBundleReady(Bundle bundle) {

                                                        // On retry, the upload restarts at once on Wi-Fi;
                                                        // otherwise it restarts only after the consent
                                                        // dialog is confirmed.
                                                        boolean shouldStartUpload = checkNetworkForUpload(
                                                                new OnBundleListener() {
                                                                    @Override
                                                                    public void onBundleReady(
                                                                            Bundle bundle) {
                                                                        startExportFlow(exportPath);
                                                                    }
                                                                });

                                                        if (shouldStartUpload) {
                                                            startExportFlow(exportPath);
                                                        }
                                                    }
                                                });
                                            }
                                        });
                            }
                        });
            }
        });
    }

    /**
     * Uploads a file that was already exported, together with the cover, and then gets a share
     * link; nothing is exported. If the upload fails, the retry calls this method again with the
     * same exportPath and does not check the network first.
     */
    private void startExportFlow(final String exportPath) {
        showUploadDialog(new DialogCallback() {
            @Override
            public void onCreated() {
                final String title = getString(R.string.upload_video_base_info);
                final String description = getString(R.string.upload_wait_message);
                // The hint and a 0% progress under the base-info title show before uploadFile is
                // called.
                uploadPresenter.showHint(description);
                uploadPresenter.updateProgress(title, 0);

                ProjectInfo.getFrameRatio();
                uploadFragment.adjustLayout();

                uploadPresenter.showThumbnail(coverPath);
                uploadPresenter
                        .uploadFile(exportPath, coverPath, new UploadListener() {
                            @Override
                            public void onSuccess(String remotePath,
                                    String thumbnailPath) {
                                fetchShareLink(exportPath, remotePath,
                                        thumbnailPath, "");
                            }

                            @Override
                            public void onCancel() {
                                cancelUpload();
                                showRetryDialog(new OnBundleListener() {
                                    @Override
                                    public void onBundleReady(Bundle bundle) {
                                        startExportFlow(exportPath);
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * Exports to a new file for the album, with no hint under the progress, and tells
     * shareCallback first. When the export is done it closes the progress dialog and shows the
     * reminder dialog, whose action leads to feedback or, without a session, to the login prompt.
     * Nothing is uploaded.
     */
    private void startEditFlow() {
        showUploadDialog(new DialogCallback() {
            @Override
            public void onCreated() {
                // shareCallback may be null; the export then starts without telling anyone.
                if (shareCallback != null) {
                    shareCallback.onExportStart();
                }
                final String title = getString(R.string.export_short_story);
                ProjectInfo.getFrameRatio();
                uploadFragment.adjustLayout();

                uploadPresenter.showThumbnail(coverPath);
                uploadPresenter.exportVideo(videoWidth, videoHeight, editMode, title, null,
                        StoragePaths.createVideoPath(), new ExportCallback() {
                            @Override
                            public void onExported(String exportPath) {
                                cancelUpload();

                                final ReminderDialogFragment failureDialog = ReminderDialogFragment
                                        .newInstance();
                                failureDialog.listener = new ActionListener() {
                                    @Override
                                    public void onAction() {

                                        if (getActivity() != null) {

                                            if (!TextUtils.isEmpty(UserSession.getSessionId())) {
                                                getActivity().startActivity(SettingFeedbackActivity.createIntent(getActivity()));
                                            } else {

                                                // The loading dialog is only built here, not shown.
                                                // The login-started callbacks in showLoginFlow show
                                                // it once the user picks a login.
                                                loadingDialog = new LoadingDialogFragment();
                                                loadingDialog.listener = new DialogCallback() {
                                                    @Override
                                                    public void onCreated() {
                                                        loadingDialog.setMessage(getResources().getString(R.string.share_dialog_processing));
                                                    }
                                                };
                                                showLoginFlow();

                                            }

                                            failureDialog.dismiss();

                                        }

                                    }
                                };
                                failureDialog.show(getFragmentManager(), "export_dialog");
                            }
                        });
            }
        });
    }

    /**
     * Closes the progress dialog and shows the share menu. The title opens the works screen; each
     * of the four option callbacks checks that its platform's app is installed, shares shareLink
     * through shareHelper and records analytics, or else shows a toast. Every callback closes the
     * menu.
     */
    private void showShareMenu(final String shareLink) {

        // The helper is built on first use only. Its share parameters keep the shareLink captured
        // by that first call, while coverPath is read from the field each time.
        if (shareHelper == null) {
            shareHelper = ShareHelper.create(getActivity(), new ShareCallback() {
                @Override
                public BaseShareParam getShareParam() {
                    String text = getString(R.string.share_video_text);
                    String description =
                            getString(R.string.share_video_description);

                    ShareImage shareImage = new ShareImage(new File(coverPath));

                    ShareParamVideo paramVideo =
                            new ShareParamVideo(text, description, shareLink);

                    ShareVideo shareVideo =
                            new ShareVideo(shareImage, shareLink, text);

                    paramVideo.setVideo(shareVideo);

                    return paramVideo;
                }

                @Override
                public void onShareSuccess() {
                    cancelUpload();
                }

                @Override
                public void onShareFailure() {
                    cancelUpload();
                }

            });
        }

        // The progress dialog is closed before the menu shows, whichever flow led here.
        cancelUpload();

        final ShareMenuDialog dialog = ShareMenuDialog.newInstance();
        dialog.listener = new ShareMenuListener() {
            @Override
            public void onTitleClick() {
                dialog.dismiss();

                if (getActivity() != null) {
                    Intent intent = WorksActivity.createIntent(getActivity());
                    // NEW_TASK together with CLEAR_TASK replaces the whole task stack with the
                    // works screen, so Back does not lead back to the editor.
                    intent.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    VideoShareFragment.this.getActivity().startActivity(intent);
                }

            }

            @Override
            public void onFirstOptionClick() {
                // The activity is null once the fragment is detached; then nothing is shared, but
                // the menu still closes below.
                FragmentActivity token = VideoShareFragment.this.getActivity();

                if (token != null) {

                    // The install check comes before sharing. Without the app, only a toast shows
                    // and no event is recorded.
                    if (NetworkUtils.isWeixinInstalled(token)) {
                        shareHelper.share(new ShareRequest(SharePlatform.WEIXIN_MONMENT,
                                R.string.share_video_weixin_furends));

                        // Each share that goes ahead records two events, a total count and one for
                        // the platform, both named according to reEdit.
                        if (reEdit) {
                            TCAgent.onEvent(App.context, "二次编辑-保存分享-总次数");
                            TCAgent.onEvent(App.context, "二次编辑-保存分享-分享至微信朋友圈");
                        } else {
                            TCAgent.onEvent(App.context, "编辑-保存分享-总次数");
                            TCAgent.onEvent(App.context, "编辑-保存分享-分享至微信朋友圈");
                        }
                    } else {
                        Toast.makeText(token, R.string.share_weixin_not_install, Toast.LENGTH_SHORT)
                                .show();
                    }

                }

                dialog.dismiss();
            }

            @Override
            public void onSecondOptionClick() {

                FragmentActivity token = VideoShareFragment.this.getActivity();

                if (token != null) {

                    if (NetworkUtils.isQqInstalled(token)) {
                        shareHelper.share(new ShareRequest(SharePlatform.QQ,
                                R.string.share_video_qq));

                        if (reEdit) {
                            TCAgent.onEvent(App.context, "二次编辑-保存分享-总次数");
                            TCAgent.onEvent(App.context, "二次编辑-保存分享-分享至QQ");
                        } else {
                            TCAgent.onEvent(App.context, "编辑-保存分享-总次数");
                            TCAgent.onEvent(App.context, "编辑-保存分享-分享至QQ");
                        }
                    } else {
                        Toast.makeText(token, R.string.share_qq_not_install, Toast.LENGTH_SHORT)
                                .show();
                    }

                }

                dialog.dismiss();
            }

            @Override
            public void onThirdOptionClick() {
                FragmentActivity token = VideoShareFragment.this.getActivity();

                if (token != null) {

                    if (NetworkUtils.isWeiboInstalled(token)) {
                        shareHelper.share(new ShareRequest(SharePlatform.SINA,
                                R.string.share_video_weibo));
                        if (reEdit) {
                            TCAgent.onEvent(App.context, "二次编辑-保存分享-总次数");
                            TCAgent.onEvent(App.context, "二次编辑-保存分享-分享至新浪微博");
                        } else {
                            TCAgent.onEvent(App.context, "编辑-保存分享-总次数");
                            TCAgent.onEvent(App.context, "编辑-保存分享-分享至新浪微博");
                        }
                    } else {
                        Toast.makeText(token, R.string.share_sina_not_install, Toast.LENGTH_SHORT)
                                .show();
                    }

                }

                dialog.dismiss();

            }

            @Override
            public void onCloseClick() {

                FragmentActivity token = VideoShareFragment.this.getActivity();

                if (token != null) {

                    // Despite its name, this callback shares to SharePlatform.WEIXIN in the same
                    // way as the three option callbacks, then closes the menu.
                    if (NetworkUtils.isWeixinInstalled(token)) {
                        shareHelper.share(new ShareRequest(SharePlatform.WEIXIN,
                                R.string.share_video_weixin));

                        if (reEdit) {
                            TCAgent.onEvent(App.context, "二次编辑-保存分享-总次数");
                            TCAgent.onEvent(App.context, "二次编辑-保存分享-分享至微信");
                        } else {
                            TCAgent.onEvent(App.context, "编辑-保存分享-总次数");
                            TCAgent.onEvent(App.context, "编辑-保存分享-分享至微信");
                        }
                    } else {
                        Toast.makeText(token, R.string.share_weixin_not_install, Toast.LENGTH_SHORT)
                                .show();
                    }

                }

                dialog.dismiss();
            }
        };

        dialog.show(getFragmentManager(), "share_app_list_dialog_fragment");
    }

    /**
     * Gets a share link in two steps. First it looks up the saved uploaded-video model for the
     * session and videoLink, and reuses its link if the link is not empty and the model's md5
     * matches. Otherwise it asks the server for a share result with the remote paths, md5 and
     * video size, records the new link in both repositories and shows the menu. An error in either
     * step offers a retry that calls this method again with the same arguments.
     */
    private void fetchShareLink(final String exportPath, final String remotePath,
            final String thumbnailPath, final String videoLink) {

        // The size is read from the exported file on the calling thread, before either request
        // starts.
        final int[] dimension = ThumbnailUtils.getVideoSize(exportPath);
        // Sometimes, export video can have zero dimension.
        final int width = dimension[0] == 0 ? 1 : dimension[0];
        // For example, a result of {0, 720} gives width 1 and height 720, so the request never
        // sends a zero side.
        final int height = dimension[1] == 0 ? 1 : dimension[1];

        // The lookup runs on the io scheduler, and its result is handled on the main thread.
        UserUploadedVideoRepository.getInstance()
                .getUserUploadedVideoModel(UserSession.getSessionId(), videoLink)
                .observeOn(MainThreadScheduler.getInstance())
                .subscribeOn(Schedulers.io())
                .subscribe(new RxObserver<UserUploadedVideoModel>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        showShareLinkRetry(exportPath, remotePath, thumbnailPath, videoLink);
                    }

                    @Override
                    public void onNext(UserUploadedVideoModel userUploadedVideoModel) {
                        // A saved link is reused only when its md5 equals this fragment's md5; a
                        // missing model, an empty link or a different md5 leads to a new server
                        // request.
                        if (userUploadedVideoModel != null && !TextUtils.isEmpty(
                                userUploadedVideoModel.shareLink) && md5
                                .equals(userUploadedVideoModel.md5)) {
                            showShareMenu(userUploadedVideoModel.shareLink);
                        } else {
                            // The server request runs on a new thread, and its result is handled
                            // on the main thread.
                            ShareRemoteDataSource.getInstance()
                                    .getShareResult(remotePath, thumbnailPath, md5, width, height)
                                    .observeOn(MainThreadScheduler.getInstance())
                                    .subscribeOn(Schedulers.newThread())
                                    .subscribe(new RxObserver<ShareResult>() {
                                        @Override
                                        public void onCompleted() {
                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                            Log.e(TAG, e != null ? e.toString() : "");

                                            // Only connection and unknown-host errors get the
                                            // toast. Every error, including those, ends in the
                                            // retry prompt.
                                            if (e instanceof ConnectException
                                                    || e instanceof UnknownHostException) {
                                                Toast.makeText(App.context, R.string.no_network_connection, Toast.LENGTH_SHORT)
                                                        .show();
                                            }

                                            showShareLinkRetry(exportPath, remotePath,
                                                    thumbnailPath, videoLink);
                                        }

                                        @Override
                                        public void onNext(ShareResult shareResult) {

                                            // A null result or a null share_url stops here: no
                                            // menu and no retry prompt are shown.
                                            if (shareResult != null) {

                                                String shareLink = shareResult.data.share_url;

                                                if (shareLink != null) {

                                                    // The new link is stored under the project path in
                                                    // the upload record, so a later checkUploadRecord
                                                    // passes it back in as videoLink.
                                                    UploadVideoRepository
                                                            .getInstance()
                                                            .updateVideoLink(
                                                                    StoragePaths
                                                                            .getProjectPath(),
                                                                    shareLink
                                                            );

                                                    // It is also stored with the session id, project
                                                    // path and md5, where the first lookup of a later
                                                    // fetchShareLink call can find it.
                                                    UserUploadedVideoRepository.getInstance()
                                                            .save(UserSession.getSessionId(),
                                                                    StoragePaths.getProjectPath(),
                                                                    shareLink, md5);

                                                    showShareMenu(shareLink);

                                                }

                                            }

                                        }
                                    });
                        }

                    }

                });

    }

    /**
     * Closes the progress dialog and offers a retry that repeats only fetchShareLink with the same
     * arguments; the upload is not done again.
     */
    private void showShareLinkRetry(final String exportPath, final String remotePath,
            final String thumbnailPath, final String videoLink) {
        cancelUpload();
        showRetryDialog(new OnBundleListener() {
            @Override
            public void onBundleReady(Bundle bundle) {
                fetchShareLink(exportPath, remotePath, thumbnailPath, videoLink);
            }
        });
    }

    /**
     * Each call makes a new dialog with its own presenter and replaces both fields. listener runs
     * from the dialog's onActivityCreated, after its views exist, which is why every flow does its
     * work inside onCreated.
     */
    private void showUploadDialog(DialogCallback listener) {
        uploadFragment = UploadFragment.newInstance();
        uploadPresenter = VideoUploadPresenter.create(getContext(), uploadFragment);
        uploadFragment.setHostFragment(VideoShareFragment.this);
        uploadFragment.uploadController = listener;
        uploadFragment.show(getFragmentManager(), "progress_dialog");
    }

    /**
     * Login prompt. onRegisterRequired starts registration for a result with request code 0, and
     * onLoggedIn opens feedback. In both cases an existing loading dialog is handled first.
     */
    private void showLoginFlow() {
        ProfileLoginFragment loginDialog = ProfileLoginFragment.newInstance();
        loginDialog.loginListener = new SocialLoginListener() {
            @Override
            public void onRegisterRequired(Profile profile, String registerToken) {

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                if (getActivity() != null) {
                    getActivity().startActivityForResult(
                            RegisterActivity.createIntent(getActivity(), profile, registerToken), 0);
                }

            }

            @Override
            public void onLoggedIn(Profile profile, String sessionId) {

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                if (getActivity() != null) {
                    getActivity().startActivity(SettingFeedbackActivity.createIntent(getActivity()));
                }

            }
        };

        loginDialog.viewCallback = new LoginViewCallback() {
            @Override
            public void onWeChatLoginStarted() {
                // The dialog shows only if a reminder action built it first; otherwise this
                // login-started callback does nothing.
                if (loadingDialog != null) {
                    loadingDialog.show(getFragmentManager(), "share.dialog.processing");
                }
            }

            @Override
            public void onQqLoginStarted() {
                if (loadingDialog != null) {
                    loadingDialog.show(getFragmentManager(), "share.dialog.processing");
                }
            }

            @Override
            public void onWeiboLoginStarted() {
                if (loadingDialog != null) {
                    loadingDialog.show(getFragmentManager(), "share.dialog.processing");
                }
            }

            @Override
            public void onLoginEnded() {
                // Clearing the field when the login ends makes the next path that needs a loading
                // dialog build a new one.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }

            @Override
            public void onServerLoginStarted() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                // This is always true after the block above, so each onServerLoginStarted replaces any
                // loading dialog with a fresh one.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialogFragment();
                    loadingDialog.listener = new DialogCallback() {
                        @Override
                        public void onCreated() {
                            loadingDialog.setMessage(getResources().getString(R.string.share_dialog_processing));
                        }
                    };
                    loadingDialog.show(getFragmentManager(), "share.dialog.processing");
                }
            }
        };
        loginDialog.show(getFragmentManager(), "app_list_dialog_fragment");
    }

    /**
     * Closes the latest progress dialog, if there is one; the field keeps pointing at it, so a
     * later call dismisses that same instance again.
     */
    final void cancelUpload() {
        if (uploadFragment != null) {
            uploadFragment.dismiss();
        }
    }

    /**
     * Told when startEditFlow's progress dialog is ready, just before the album export starts; it
     * may be null.
     */
    public ExportStartCallback shareCallback;


}
