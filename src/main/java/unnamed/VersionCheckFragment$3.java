package unnamed;

import com.yixia.videomaster.App;
import com.yixia.videomaster.data.api.setting.VersionResult;

/**
 * Receives the answer of the version check started on the version screen. A server version_code
 * above the installed versionCode is a new version, whose feature text the fragment shows; any
 * other answer, or a failed request, reports no new version.
 */
public final class VersionCheckFragment$3 extends ResultSubscriber<VersionResult> {

    final VersionCheckFragment fragment;

    public VersionCheckFragment$3(VersionCheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNext(VersionResult result) {
        if (result != null && result.data != null && PackageUtils.getPackageInfo(App.context).versionCode
                < Integer.parseInt(result.data.version_code)) {
            if (fragment.infoView != null) {
                fragment.infoView.setSummary(result.data.feature);
            }
            if (fragment.listener != null) {
                fragment.listener.onNewVersionFound(result.data);
            }
        } else if (fragment.listener != null) {
            fragment.listener.onNoNewVersion();
        }
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        ToastUtil.show(R.string.check_update_failed);
        if (fragment.listener != null) {
            fragment.listener.onNoNewVersion();
        }
    }
}
