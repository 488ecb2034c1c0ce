/*
 * Single callback, onBundleReady, through which a Bundle is passed on.
 */
package unnamed;

import android.os.Bundle;

public interface OnBundleListener {

    void onBundleReady(Bundle bundle);
}
