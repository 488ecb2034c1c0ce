/*
 * Opens a ShareDialog when a work's menu is tapped, passing the share URL, thumbnail and position.
 * The dialog's delete action is wired to DeleteDialogListener before the dialog is shown.
 */
package unnamed;

import com.yixia.videomaster.data.api.works.Work;

final class ItemMenuListener implements OnWorkClickListener {
    final WorkListFragment adapter;

    ItemMenuListener(WorkListFragment adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onWorkClick(Work work, int position) {
        final ShareDialog dialog = new ShareDialog(adapter.getActivity(), work.getShare_url(),
                work.getThumbnail_url(), position
        );
        dialog.shareListener = new DeleteDialogListener(this, dialog, work);
        dialog.show();
    }
}
