package unnamed;

import android.os.Bundle;

final class ShareFragment$2$1$1 implements OnBundleListener {
    final ShareFragment$2$1 owner;

    ShareFragment$2$1$1(ShareFragment$2$1 owner) {
        this.owner = owner;
    }

    /**
     * Retry builds a fresh dialog, controller and ShareFragment$2 for the same path. Unlike
     * ShareFragment$1$1, it does not re-check the network.
     */
    @Override
    public final void onBundleReady(Bundle bundle) {
        final DialogCallback callback = new ShareFragment$2(owner.owner.fragment, owner.owner.path);
        owner.owner.fragment.mProgressDialog = UploadFragment.newInstance();
        owner.owner.fragment.mProgressController = VideoUploadPresenter.create(owner.owner.fragment.getContext(), owner.owner.fragment.mProgressDialog);
        owner.owner.fragment.mProgressDialog.setHostFragment(owner.owner.fragment);
        owner.owner.fragment.mProgressDialog.uploadController = callback;
        owner.owner.fragment.mProgressDialog.show(owner.owner.fragment.getFragmentManager(), "progress_dialog");
    }
}
