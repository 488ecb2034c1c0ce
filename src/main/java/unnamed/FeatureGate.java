package unnamed;

import android.os.Build;

/**
 * Whether the platform draws elevation (Android 5.0 and later): the colour swatches raise and
 * reorder the selected one only there.
 */
public final class FeatureGate {

    public static boolean isEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
