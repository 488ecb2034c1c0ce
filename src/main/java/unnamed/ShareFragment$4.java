package unnamed;

import android.util.Log;

import com.yixia.videomaster.data.api.share.ShareResult;
import com.yixia.videomaster.data.uploader.UploadVideoRepository;

/**
 * Handles the share link request.
 */
final class ShareFragment$4 implements EditObserver {
    final ShareFragment fragment;

    ShareFragment$4(ShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onNext(Object o) {
        ShareResult feedbackResult = (ShareResult) o;
        // A null result or a null share_url dismisses the progress dialog and no menu opens.
        if (feedbackResult != null) {
            String downloadUrl = feedbackResult.data.share_url;
            if (downloadUrl != null) {
                String tag = ShareFragment.TAG;
                // The link is stored against the project path before the menu opens.
                UploadVideoRepository.getInstance().updateVideoLink(StoragePaths.getProjectPath(), downloadUrl);

                // The helper is created once. Later results reuse it, along with the downloadUrl
                // captured on the first creation.
                if (fragment.mShareHelper == null) {
                    fragment.mShareHelper = ShareHelper.create(fragment.getActivity(), new ShareFragment$3(fragment, downloadUrl));
                }
                fragment.dismissProgressDialog();
                ShareMenuDialog dialogFragment = ShareMenuDialog.newInstance();
                dialogFragment.listener = new ShareFragment$5(fragment, dialogFragment);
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
