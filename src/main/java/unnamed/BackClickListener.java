/*
 * Forwards a tap on the video page's back button to the fragment's callback through onSelected,
 * and does nothing when no callback is set.
 */
package unnamed;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final WorkVideoFragment button;

    BackClickListener(WorkVideoFragment button) {
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        if (button.callback != null) {
            button.callback.onSelected();
        }
    }
}
