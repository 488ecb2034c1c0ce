package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.videomaster.R;
import com.yixia.videomaster.widget.setting.VersionInfoView;

/**
 * The version block of the version screen: shows the installed version, and hands the outcome of
 * a check (see VersionCheckFragment$3) to listener.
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
}
