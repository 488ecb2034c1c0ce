package unnamed;

import com.yixia.videomaster.data.api.share.ShareRemoteDataSource;

import java.util.UUID;

import rx.schedulers.Schedulers;

/**
 * On success, requests the share link with the returned ids. On cancel, offers a retry of the same
 * path.
 */
final class ShareFragment$2$1 implements UploadListener {
    final ShareFragment$2 owner;

    ShareFragment$2$1(ShareFragment$2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(String codePath, String codePid) {
        // Size is read from the local file that was uploaded. Zeros become 1, as in
        // ShareFragment$1.
        int[] wh = ThumbnailUtils.getVideoSize(owner.path);
        int videoWidth = wh[0];
        if (videoWidth == 0) {
            videoWidth = 1;
        }
        int videoHeight = wh[1];
        if (videoHeight == 0) {
            videoHeight = 1;
        }
        String number = SignUtils.sign(UUID.randomUUID().toString());
        // Same request as the reuse branch of ShareFragment$1, so keep the two in step.
        ShareRemoteDataSource.getInstance()
                .getShareResult(codePath, codePid, number, videoWidth, videoHeight)
                .observeOn(MainThreadScheduler.getInstance())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ShareFragment$4(owner.fragment));
    }

    @Override
    public final void onCancel() {
        owner.fragment.dismissProgressDialog();
        // Confirming this dialog goes to ShareFragment$2$1$1, which starts over with owner.path.
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(owner.fragment.getString(R.string.give_up_upload),
                owner.fragment.getString(R.string.no_network_hint),
                owner.fragment.getString(R.string.video_delete_sure),
                owner.fragment.getString(R.string.video_delete_cancel),
                null);
        dialog.setHostFragment(owner.fragment);
        dialog.widthRatio = 0.8f;
        dialog.show(owner.fragment.getFragmentManager(), "alert_dialog");
        dialog.confirmListener = new ShareFragment$2$1$1(ShareFragment$2$1.this);
    }
}
