package unnamed;

import android.text.TextUtils;

import com.yixia.videomaster.App;
import com.yixia.videomaster.data.api.share.ShareRemoteDataSource;
import com.yixia.videomaster.data.uploader.UploadVideoModel;

import java.util.UUID;

import rx.schedulers.Schedulers;

/**
 * Handles the project's upload record. There are three paths: reuse the earlier upload, re-upload
 * the exported file, or, when no record exists, check the network and upload mMedia.
 */
final class ShareFragment$1 implements RxAction {
    final ShareFragment fragment;

    ShareFragment$1(ShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object o) {
        UploadVideoModel record = (UploadVideoModel) o;
        if (record != null) {
            String exportPath = record.exportPath;
            String codePath = record.remotePath;
            String codePid = record.thumbnailPath;
            // Reuse needs all three: the export file exists, and remotePath and thumbnailPath are
            // both non-empty. If any is missing, exportPath is uploaded again.
            if (StoragePaths.fileExists(record.exportPath) &&
                    !TextUtils.isEmpty(codePath) && !TextUtils.isEmpty(codePid)) {
                int[] wh = ThumbnailUtils.getVideoSize(exportPath);
                int videoWidth = wh[0];
                // A zero dimension is sent as 1. For example, a size read as 0x720 goes out as
                // 1x720.
                if (videoWidth == 0) {
                    videoWidth = 1;
                }
                int videoHeight = wh[1];
                if (videoHeight == 0) {
                    videoHeight = 1;
                }
                // A fresh random UUID is signed for every share request.
                String number = SignUtils.sign(UUID.randomUUID().toString());
                // Same request as ShareFragment$2$1.onSuccess, so keep the two in step.
                ShareRemoteDataSource.getInstance()
                        .getShareResult(codePath, codePid, number, videoWidth, videoHeight)
                        .observeOn(MainThreadScheduler.getInstance())
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(new ShareFragment$4(fragment));
            } else {
                // The callback carries the path to upload. The upload itself starts only from
                // ShareFragment$2.onConfirm.
                final DialogCallback callback = new ShareFragment$2(fragment, record.exportPath);
                fragment.mProgressDialog = UploadFragment.newInstance();
                fragment.mProgressController = VideoUploadPresenter.create(fragment.getContext(), fragment.mProgressDialog);
                fragment.mProgressDialog.setHostFragment(fragment);
                fragment.mProgressDialog.uploadController = callback;
                fragment.mProgressDialog.show(fragment.getFragmentManager(), "progress_dialog");
            }
        } else {
            // No record: on Wi-Fi, upload at once. On another network, show the data warning
            // first. With no network, show the no-network notice. Both dialogs confirm through
            // ShareFragment$1$1.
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
                    dialog.confirmListener = new ShareFragment$1$1(this);
                } else {
                    AlertDialogFragment dialog = AlertDialogFragment.newInstance(fragment.getString(R.string.cancel),
                            fragment.getString(R.string.no_network_hint),
                            fragment.getString(R.string.video_delete_sure),
                            fragment.getString(R.string.video_delete_cancel),
                            null);
                    dialog.setHostFragment(fragment);
                    dialog.widthRatio = 0.8f;
                    dialog.show(fragment.getFragmentManager(), "alert_dialog");
                    dialog.confirmListener = new ShareFragment$1$1(this);
                }
            } else {
                // mMedia was non-null when close() subscribed this action.
                final DialogCallback callback = new ShareFragment$2(fragment, fragment.mMedia.getPath());
                fragment.mProgressDialog = UploadFragment.newInstance();
                fragment.mProgressController = VideoUploadPresenter.create(fragment.getContext(), fragment.mProgressDialog);
                fragment.mProgressDialog.setHostFragment(fragment);
                fragment.mProgressDialog.uploadController = callback;
                fragment.mProgressDialog.show(fragment.getFragmentManager(), "progress_dialog");
            }
        }
    }
}
