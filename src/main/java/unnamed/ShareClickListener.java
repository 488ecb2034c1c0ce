/*
 * Opens a ShareDialog for the work in the detail screen, passing its video URL rather than its
 * share URL, along with the pager's current position.
 */
package unnamed;

import android.view.View;

final class ShareClickListener implements View.OnClickListener {
    final WorkDetailFragment button;

    ShareClickListener(WorkDetailFragment button) {
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        if (button.work != null) {
            ShareDialog dialog = new ShareDialog(button.getContext(), button.work.getVideo_url(),
                    button.work.getThumbnail_url(), WorkDetailFragment.currentPosition);
            // The close button and bottom bar are hidden only when the dialog has a close button.
            if (dialog.closeButton != null) {
                dialog.closeButton.setVisibility(View.GONE);
                dialog.bottomBar.setVisibility(View.GONE);
            }
            dialog.show();
        }
    }
}
