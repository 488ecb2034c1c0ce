/*
 * Reveals the pager after the cover animation by hiding the cover and showing the pager. Any
 * message triggers this, whatever its what value. The fragment is held only weakly, so a pending
 * message does not keep it reachable.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

final class FragmentHandler extends Handler {
    private WeakReference<WorkDetailFragment> fragmentRef;

    public FragmentHandler(WorkDetailFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        final WorkDetailFragment fragment = fragmentRef.get();
        if (fragment != null) {
            fragment.coverImage.setVisibility(View.INVISIBLE);
            fragment.viewPager.setVisibility(View.VISIBLE);
        }
    }
}
