/*
 * Fills in the loading dialog's text with the confirm message once the dialog reports it was
 * created, using the fragment's activity for the string.
 */
package unnamed;

final class DialogMessageCallback implements DialogCallback {

    final PictureEditTabFragment outer;

    final LoadingDialogFragment dialog;

    DialogMessageCallback(PictureEditTabFragment fragment, LoadingDialogFragment loadingDialogFragment) {
        outer = fragment;
        dialog = loadingDialogFragment;
    }

    @Override
    public final void onCreated() {
        dialog.setMessage(outer.getActivity().getString(R.string.confirm_message));
    }
}
