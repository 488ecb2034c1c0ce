package unnamed;

import android.view.View;

final class ShareClickListener implements View.OnClickListener {
    final WorkDetailFragment button;

    ShareClickListener(WorkDetailFragment button) {
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        // Nothing opens until a work is set. The work changes with every pager page.
        if (button.work != null) {
            ShareDialog dialog = new ShareDialog(button.h(), button.work.getVideo_url(),
                    button.work.getThumbnail_url(), WorkDetailFragment.currentPosition);
            // The action row is hidden here. The list's item menu keeps it and wires deletion to
            // it.
            if (dialog.actionView != null) {
                dialog.actionView.setVisibility(View.GONE);
                dialog.actionLabel.setVisibility(View.GONE);
            }
            dialog.show2();
        }
    }
}
