package unnamed;

import com.yixia.videomaster.data.drafts.ProjectInfo;

/**
 * Upload dialog callback. path is the file uploaded, and fragment.mVideoPath goes to showThumbnail
 * and uploadFile alongside it.
 */
final class ShareFragment$2 implements DialogCallback {
    final ShareFragment fragment;
    final String path;

    ShareFragment$2(ShareFragment fragment, String path) {
        this.fragment = fragment;
        this.path = path;
    }

    @Override
    public final void onCreated() {
        final String processingTip = fragment.getString(R.string.export_processing);
        final String hint = fragment.getString(R.string.upload_hint);
        // Hint and 0 progress are set before the upload starts, so the dialog opens in its initial
        // state.
        fragment.mProgressController.showHint(hint);
        fragment.mProgressController.updateProgress(processingTip, 0);
        UploadFragment progressDialog = fragment.mProgressDialog;
        ProjectInfo.getFrameRatio();
        progressDialog.adjustLayout();
        fragment.mProgressController.showThumbnail(fragment.mVideoPath);
        // The outcome goes to ShareFragment$2$1, which keeps this object so a retry can reuse
        // path.
        fragment.mProgressController.uploadFile(path, fragment.mVideoPath, new ShareFragment$2$1(ShareFragment$2.this));
    }
}
