package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.api.setting.VersionResult;
import com.yixia.videomaster.widget.setting.VersionInfoView;

/**
 * The version block of the version screen: shows the installed version, and hands the outcome of
 * a check (see VersionResultSubscriber) to listener.
 */
public final class VersionCheckFragment extends Fragment {

    public VersionCheckListener listener;

    VersionInfoView infoView;

    public static VersionCheckFragment newInstance() {
        return new VersionCheckFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        infoView = (VersionInfoView) inflater.inflate(R.layout.fragment_version_check, container, false);
        infoView.setVersion(PackageUtils.getPackageInfo(getContext()).versionName);
        return infoView;
    }

    /**
     * Receives the answer of the version check started on the version screen. A server version_code
     * above the installed versionCode is a new version, whose feature text the fragment shows; any
     * other answer, or a failed request, reports no new version.
     */
    public static final class VersionResultSubscriber extends ResultSubscriber<VersionResult> {

        final VersionCheckFragment fragment;

        public VersionResultSubscriber(VersionCheckFragment fragment) {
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
}
