package unnamed;

import com.yixia.videomaster.data.api.setting.VersionData;

/**
 * Told the outcome of a version check started on the version screen.
 */
public interface VersionCheckListener {

    void onNewVersionFound(VersionData versionData);

    void onNoNewVersion();
}
