/*
 * Shows the share screen and turns a finished video into a share link and a share menu. Clicking
 * submit calls the presenter's onDone. close() needs a login session and then looks up the upload
 * record for the project path. A reusable record goes straight to a share-result request.
 * Otherwise an upload dialog is built: its onCreated starts the upload, success requests the share
 * result, and cancel offers a retry. ShareLinkObserver stores the returned URL, creates
 * ShareHelper once and opens the platform menu. mProgressDialog and mProgressController are
 * replaced together each time an upload dialog is built.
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
import com.yixia.videomaster.data.api.share.ShareRemoteDataSource;
import com.yixia.videomaster.data.api.share.ShareResult;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.uploader.UploadVideoModel;
import com.yixia.videomaster.data.uploader.UploadVideoRepository;
import com.yixia.videomaster.ui.works.WorksActivity;

import java.io.File;
import java.util.UUID;

import rx.schedulers.Schedulers;

public class ShareFragment extends Fragment implements View.OnClickListener, MediaPickView {
    static final String TAG = ShareFragment.class.getSimpleName();
    /**
     * Set by showPath. It is the upload's thumbnail source and the share image file.
     */
    String mVideoPath;
    /**
     * Set by showMedia. While logged in, close() does nothing without it, and its path is uploaded
     * when no record exists.
     */
    Media mMedia;
    /**
     * Created on the first share URL and never replaced, so later URLs keep sharing through the
     * first ShareContentCallback's path.
     */
    ShareHelper mShareHelper;
    /**
     * Public so the host can set it; it is asked to log in when there is no session.
     */
    public ShareDialogListener mCallback;
    private MediaPickListener mPresenter;
    /**
     * Replaced on each new upload dialog; dismissProgressDialog acts on the latest one.
     */
    UploadFragment mProgressDialog;
    UploadPresenter mProgressController;

    public static ShareFragment newInstance() {
        return new ShareFragment();
    }

    @Override
    public final void setPresenter(MediaPickListener presenter) {
        mPresenter = presenter;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_share, container, false);
        TextView shareSubmit = (TextView) root.findViewById(R.id.tv_share_submit);
        shareSubmit.setOnClickListener(this);
        // Closes any progress dialog still referenced from an earlier view.
        dismissProgressDialog();
        // A presenter given through setPresenter is kept; one is created only when none was set.
        if (mPresenter == null) {
            mPresenter = MediaPickPresenter.create(this);
        }
        return root;
    }

    @Override
    public final void close() {
        String loginToken = UserSession.getSessionId();
        // With no session, only the login callback runs and no upload lookup starts.
        if (TextUtils.isEmpty(loginToken)) {
            if (mCallback != null) {
                mCallback.onLoginRequired();
            }
        } else if (mMedia != null) {
            // The record is looked up on the io scheduler and handled on the main thread by
            // UploadRecordAction.
            UploadVideoRepository.getInstance().getUploadRecord(StoragePaths.getProjectPath())
                    .subscribeOn(Schedulers.io())
                    .observeOn(MainThreadScheduler.getInstance())
                    .subscribe(new UploadRecordAction(this));
        }
    }

    @Override
    public final void showPath(String videoPath) {
        mVideoPath = videoPath;
    }

    @Override
    public final void showMedia(Media media) {
        this.mMedia = media;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_share_submit:
                // Depends on mPresenter, which onCreateView ensures is set.
                mPresenter.onDone();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing until an upload dialog has been created.
     */
    final void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Receives the upload record looked up for the project path; a null record means nothing is
     * stored for it.
     */
    static final class UploadRecordAction implements RxAction {
        final ShareFragment fragment;

        UploadRecordAction(ShareFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void call(Object value) {
            UploadVideoModel record = (UploadVideoModel) value;
            if (record != null) {
                String exportPath = record.exportPath;
                String codePath = record.remotePath;
                String codePid = record.thumbnailPath;
                // Reuse needs all three: the exported file still on disk and both remote values
                // non-empty. Otherwise the export is uploaded again.
                if (StoragePaths.fileExists(record.exportPath) &&
                        !TextUtils.isEmpty(codePath) && !TextUtils.isEmpty(codePid)) {
                    int[] wh = ThumbnailUtils.getVideoSize(exportPath);
                    int videoWidth = wh[0];
                    // getVideoSize returns zeros when it can't read the file, so {0,0} is sent as
                    // 1x1.
                    if (videoWidth == 0) {
                        videoWidth = 1;
                    }
                    int videoHeight = wh[1];
                    if (videoHeight == 0) {
                        videoHeight = 1;
                    }
                    // Each request signs a fresh random UUID.
                    String signature = SignUtils.sign(UUID.randomUUID().toString());
                    // Same request as UploadResultListener.onSuccess, so keep the two in step.
                    ShareRemoteDataSource.getInstance()
                            .getShareResult(codePath, codePid, signature, videoWidth, videoHeight)
                            .observeOn(MainThreadScheduler.getInstance())
                            .subscribeOn(Schedulers.newThread())
                            .subscribe(new ShareLinkObserver(fragment));
                } else {
                    // The callback carries the path to upload. The upload itself starts only from
                    // UploadDialogCallback.onCreated.
                    final DialogCallback callback = new UploadDialogCallback(fragment, record.exportPath);
                    fragment.mProgressDialog = UploadFragment.newInstance();
                    fragment.mProgressController = VideoUploadPresenter.create(fragment.getContext(), fragment.mProgressDialog);
                    fragment.mProgressDialog.setHostFragment(fragment);
                    // Assigned before show() so the dialog has its callback when it is created.
                    fragment.mProgressDialog.uploadController = callback;
                    fragment.mProgressDialog.show(fragment.getFragmentManager(), "progress_dialog");
                }
            } else {
                // No record: on Wi-Fi, upload at once. On another network, show the data warning
                // first. With no network, show the no-network notice. Both dialogs confirm through
                // NetworkDialogConfirm.
                boolean wifiStatus = NetworkUtils.isWifiConnected(fragment.getContext().getApplicationContext());
                if (!wifiStatus) {
                    if (NetworkUtils.isConnected(App.instance)) {
                        AlertDialogFragment dialog = AlertDialogFragment.newInstance(fragment.getString(R.string.cancel),
                                fragment.getString(R.string.upload_data_warning_hint),
                                fragment.getString(R.string.video_delete_sure),
                                fragment.getString(R.string.video_delete_cancel),
                                null);
                        dialog.setHostFragment(fragment);
                        dialog.widthRatio = 0.8f;
                        dialog.show(fragment.getFragmentManager(), "alert_dialog");
                        dialog.confirmListener = new NetworkDialogConfirm(this);
                    } else {
                        AlertDialogFragment dialog = AlertDialogFragment.newInstance(fragment.getString(R.string.cancel),
                                fragment.getString(R.string.no_network_hint),
                                fragment.getString(R.string.video_delete_sure),
                                fragment.getString(R.string.video_delete_cancel),
                                null);
                        dialog.setHostFragment(fragment);
                        dialog.widthRatio = 0.8f;
                        dialog.show(fragment.getFragmentManager(), "alert_dialog");
                        dialog.confirmListener = new NetworkDialogConfirm(this);
                    }
                } else {
                    // The Wi-Fi branch uploads mMedia's path; close() already made sure mMedia is
                    // non-null.
                    final DialogCallback callback = new UploadDialogCallback(fragment, fragment.mMedia.getPath());
                    fragment.mProgressDialog = UploadFragment.newInstance();
                    fragment.mProgressController = VideoUploadPresenter.create(fragment.getContext(), fragment.mProgressDialog);
                    fragment.mProgressDialog.setHostFragment(fragment);
                    fragment.mProgressDialog.uploadController = callback;
                    fragment.mProgressDialog.show(fragment.getFragmentManager(), "progress_dialog");
                }
            }
        }
    }

    /**
     * Confirm listener for both network dialogs raised in UploadRecordAction.
     */
    static final class NetworkDialogConfirm implements OnBundleListener {
        /**
         * Kept only to reach its fragment.
         */
        final UploadRecordAction owner;

        NetworkDialogConfirm(UploadRecordAction owner) {
            this.owner = owner;
        }

        @Override
        public final void onBundleReady(Bundle bundle) {
            // The network is checked again at confirm time; if it has dropped, confirming does
            // nothing.
            if (NetworkUtils.isConnected(App.instance)) {
                // Uploads mMedia's path, as the Wi-Fi branch does.
                final DialogCallback callback = new UploadDialogCallback(owner.fragment, owner.fragment.mMedia.getPath());
                owner.fragment.mProgressDialog = UploadFragment.newInstance();
                owner.fragment.mProgressController = VideoUploadPresenter.create(owner.fragment.getContext(), owner.fragment.mProgressDialog);
                owner.fragment.mProgressDialog.setHostFragment(owner.fragment);
                owner.fragment.mProgressDialog.uploadController = callback;
                owner.fragment.mProgressDialog.show(owner.fragment.getFragmentManager(), "progress_dialog");
            }
        }
    }

    /**
     * One per upload attempt; path is the local file to upload.
     */
    static final class UploadDialogCallback implements DialogCallback {
        final ShareFragment fragment;
        final String path;

        UploadDialogCallback(ShareFragment fragment, String path) {
            this.fragment = fragment;
            this.path = path;
        }

        @Override
        public final void onCreated() {
            final String processingTip = fragment.getString(R.string.export_processing);
            final String hint = fragment.getString(R.string.upload_hint);
            // The hint and a 0 progress with the processing tip show before the upload starts.
            fragment.mProgressController.showHint(hint);
            fragment.mProgressController.updateProgress(processingTip, 0);
            UploadFragment progressDialog = fragment.mProgressDialog;
            ProjectInfo.getFrameRatio();
            progressDialog.adjustLayout();
            // mVideoPath is both the shown thumbnail and uploadFile's second argument.
            fragment.mProgressController.showThumbnail(fragment.mVideoPath);
            // The outcome goes to UploadResultListener, which keeps this object so a retry can reuse
            // path.
            fragment.mProgressController.uploadFile(path, fragment.mVideoPath, new UploadResultListener(UploadDialogCallback.this));
        }
    }

    /**
     * Handles the outcome of one upload, keeping its UploadDialogCallback for the file path and
     * the fragment.
     */
    static final class UploadResultListener implements UploadListener {
        final UploadDialogCallback owner;

        UploadResultListener(UploadDialogCallback owner) {
            this.owner = owner;
        }

        @Override
        public final void onSuccess(String codePath, String codePid) {
            // Size is read from the local file that was uploaded. Zeros become 1, as in
            // UploadRecordAction.
            int[] wh = ThumbnailUtils.getVideoSize(owner.path);
            int videoWidth = wh[0];
            if (videoWidth == 0) {
                videoWidth = 1;
            }
            int videoHeight = wh[1];
            if (videoHeight == 0) {
                videoHeight = 1;
            }
            String signature = SignUtils.sign(UUID.randomUUID().toString());
            // Same request as the reuse branch of UploadRecordAction, so keep the two in step.
            ShareRemoteDataSource.getInstance()
                    .getShareResult(codePath, codePid, signature, videoWidth, videoHeight)
                    .observeOn(MainThreadScheduler.getInstance())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new ShareLinkObserver(owner.fragment));
        }

        @Override
        public final void onCancel() {
            // The progress dialog closes first, so the retry prompt replaces it.
            owner.fragment.dismissProgressDialog();
            // Confirming this dialog goes to RetryUploadConfirm, which starts over with owner.path.
            AlertDialogFragment dialog = AlertDialogFragment.newInstance(owner.fragment.getString(R.string.give_up_upload),
                    owner.fragment.getString(R.string.no_network_hint),
                    owner.fragment.getString(R.string.video_delete_sure),
                    owner.fragment.getString(R.string.video_delete_cancel),
                    null);
            dialog.setHostFragment(owner.fragment);
            dialog.widthRatio = 0.8f;
            dialog.show(owner.fragment.getFragmentManager(), "alert_dialog");
            dialog.confirmListener = new RetryUploadConfirm(UploadResultListener.this);
        }
    }

    static final class RetryUploadConfirm implements OnBundleListener {
        final UploadResultListener owner;

        RetryUploadConfirm(UploadResultListener owner) {
            this.owner = owner;
        }

        /**
         * Retry builds a fresh dialog, controller and UploadDialogCallback for the same path. Unlike
         * NetworkDialogConfirm, it does not re-check the network.
         */
        @Override
        public final void onBundleReady(Bundle bundle) {
            final DialogCallback callback = new UploadDialogCallback(owner.owner.fragment, owner.owner.path);
            owner.owner.fragment.mProgressDialog = UploadFragment.newInstance();
            owner.owner.fragment.mProgressController = VideoUploadPresenter.create(owner.owner.fragment.getContext(), owner.owner.fragment.mProgressDialog);
            owner.owner.fragment.mProgressDialog.setHostFragment(owner.owner.fragment);
            owner.owner.fragment.mProgressDialog.uploadController = callback;
            owner.owner.fragment.mProgressDialog.show(owner.owner.fragment.getFragmentManager(), "progress_dialog");
        }
    }

    /**
     * Share content. path is the share URL from ShareLinkObserver, and the image file comes from
     * fragment.mVideoPath.
     */
    static final class ShareContentCallback implements ShareCallback {
        /**
         * Fields of the share content built for one URL.
         */
        final ShareFragment fragment;
        final String path;

        ShareContentCallback(ShareFragment fragment, String path) {
            this.fragment = fragment;
            this.path = path;
        }

        @Override
        public final BaseShareParam getShareParam() {
            // The image is read from mVideoPath. The title string serves as both the parameter
            // title and the video title.
            ShareImage image = new ShareImage(new File(fragment.mVideoPath));
            ShareParamVideo paramVideo = new ShareParamVideo(fragment.getString(R.string.share_video_title), fragment.getString(R.string.share_video_content), path);
            paramVideo.setVideo(new ShareVideo(image, path, fragment.getString(R.string.share_video_title)));
            return paramVideo;
        }

        @Override
        public final void onShareSuccess() {
            // Success and failure both only close the progress dialog.
            fragment.dismissProgressDialog();
        }

        @Override
        public final void onShareFailure() {
            fragment.dismissProgressDialog();
        }
    }

    /**
     * Receives the share result on the main thread and opens the share menu when it carries a URL.
     */
    static final class ShareLinkObserver implements RxObserver {
        final ShareFragment fragment;

        ShareLinkObserver(ShareFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onNext(Object value) {
            ShareResult feedbackResult = (ShareResult) value;
            // A null result or a null share_url dismisses the progress dialog and no menu opens.
            if (feedbackResult != null) {
                // Assumes data is non-null whenever the result is.
                String downloadUrl = feedbackResult.data.share_url;
                if (downloadUrl != null) {
                    // Stores the link against the current project path in the upload repository.
                    UploadVideoRepository.getInstance().updateVideoLink(StoragePaths.getProjectPath(), downloadUrl);

                    if (fragment.mShareHelper == null) {
                        fragment.mShareHelper = ShareHelper.create(fragment.getActivity(), new ShareContentCallback(fragment, downloadUrl));
                    }
                    fragment.dismissProgressDialog();
                    ShareMenuDialog dialogFragment = ShareMenuDialog.newInstance();
                    // The listener gets the dialog so each option can dismiss it.
                    dialogFragment.listener = new ShareMenuActions(fragment, dialogFragment);
                    dialogFragment.show(fragment.getFragmentManager(), "share_app_list_dialog_fragment");
                } else {
                    fragment.dismissProgressDialog();
                }
            } else {
                fragment.dismissProgressDialog();
            }
        }

        @Override
        public final void onCompleted() {
            //no-op
        }

        @Override
        public final void onError(Throwable e) {
            // Errors are logged and the progress dialog is dismissed. A null throwable logs an empty string.
            Log.e(ShareFragment.TAG, e != null ? e.toString() : "");
            fragment.dismissProgressDialog();
        }
    }

    /**
     * Share menu actions. Each platform option first checks that its app is installed, shares through
     * mShareHelper, logs a total-count event and a per-platform event, then calls dismiss() on the menu.
     */
    static final class ShareMenuActions implements ShareMenuListener {
        final ShareFragment fragment;
        final ShareMenuDialog dialogFragment;

        ShareMenuActions(ShareFragment fragment, ShareMenuDialog dialogFragment) {
            this.fragment = fragment;
            this.dialogFragment = dialogFragment;
        }

        @Override
        public final void onCloseClick() {
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                if (NetworkUtils.isWeixinInstalled(activity)) {
                    // mShareHelper was created in onNext before this menu was shown, so it is set
                    // here.
                    fragment.mShareHelper.share(new ShareRequest(SharePlatform.WEIXIN, R.string.share_hint));
                    TCAgent.onEvent(App.instance, "拍摄-分享", "总次数");
                    TCAgent.onEvent(App.instance, "拍摄-分享", "分享至微信");
                } else {
                    // When the app is missing, only a toast shows; the menu is still dismissed
                    // below.
                    Toast.makeText(activity, R.string.excep_share_wechat_not_install, Toast.LENGTH_SHORT).show();
                }
            }
            dialogFragment.dismiss();
        }

        @Override
        public final void onFirstOptionClick() {
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                if (NetworkUtils.isWeixinInstalled(activity)) {
                    fragment.mShareHelper.share(new ShareRequest(SharePlatform.WEIXIN_MONMENT, R.string.share_moment_hint));
                    TCAgent.onEvent(App.instance, "拍摄-分享", "总次数");
                    TCAgent.onEvent(App.instance, "拍摄-分享", "分享至微信朋友圈");
                } else {
                    Toast.makeText(activity, R.string.excep_share_wechat_not_install, Toast.LENGTH_SHORT).show();
                }
            }
            dialogFragment.dismiss();
        }

        @Override
        public final void onSecondOptionClick() {
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                if (NetworkUtils.isQqInstalled(activity)) {
                    fragment.mShareHelper.share(new ShareRequest(SharePlatform.QQ, R.string.share_qq_hint));
                    TCAgent.onEvent(App.instance, "拍摄-分享", "总次数");
                    TCAgent.onEvent(App.instance, "拍摄-分享", "分享至QQ");
                } else {
                    Toast.makeText(activity, R.string.excep_share_qq_not_install, Toast.LENGTH_SHORT).show();
                }
            }
            dialogFragment.dismiss();
        }

        @Override
        public final void onThirdOptionClick() {
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                if (NetworkUtils.isWeiboInstalled(activity)) {
                    fragment.mShareHelper.share(new ShareRequest(SharePlatform.SINA, R.string.share_sina_hint));
                    TCAgent.onEvent(App.instance, "拍摄-分享", "总次数");
                    TCAgent.onEvent(App.instance, "拍摄-分享", "分享至新浪微博");
                } else {
                    Toast.makeText(activity, R.string.excep_share_weibo_not_install, Toast.LENGTH_SHORT).show();
                }
            }
            dialogFragment.dismiss();
        }

        @Override
        public final void onTitleClick() {
            // Here dismiss() runs before navigating, not after.
            dialogFragment.dismiss();
            // The fragment may be detached by now, and then nothing opens.
            if (fragment.getActivity() != null) {
                Intent workIntent = WorksActivity.createIntent(fragment.getActivity());
                // NEW_TASK with CLEAR_TASK empties the current task, so WorksActivity becomes its
                // root and back does not return here.
                workIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                fragment.getActivity().startActivity(workIntent);
            }
        }
    }
}
