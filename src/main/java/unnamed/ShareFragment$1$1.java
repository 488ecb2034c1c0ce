package unnamed;

import android.os.Bundle;

import com.yixia.videomaster.App;

/**
 * Confirm listener for both network dialogs raised in ShareFragment$1.
 */
final class ShareFragment$1$1 implements OnBundleListener {
    final ShareFragment$1 owner;

    ShareFragment$1$1(ShareFragment$1 owner) {
        this.owner = owner;
    }

    @Override
    public final void onBundleReady(Bundle bundle) {
        // Connectivity is checked again when the user confirms. If still offline, nothing is shown
        // or uploaded. The file sent is mMedia's path, not a record's exportPath.
        if (NetworkUtils.isConnected(App.instance)) {
            final DialogCallback callback = new ShareFragment$2(owner.fragment, owner.fragment.mMedia.getPath());
            owner.fragment.mProgressDialog = UploadFragment.newInstance();
            owner.fragment.mProgressController = VideoUploadPresenter.create(owner.fragment.getContext(), owner.fragment.mProgressDialog);
            owner.fragment.mProgressDialog.setHostFragment(owner.fragment);
            owner.fragment.mProgressDialog.uploadController = callback;
            owner.fragment.mProgressDialog.show(owner.fragment.getFragmentManager(), "progress_dialog");
        }
    }
}
