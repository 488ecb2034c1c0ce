/*
 * Fades the detail screen's avatar, nickname, share and close views against the player controls,
 * each over 300 ms. When the controls become visible the four views fade to transparent, and when
 * the controls hide they fade back to opaque. WorkDetailFragment sets it on the pager adapter as
 * onWorkSelected.
 */
package unnamed;

final class ControlsVisibilityListener implements ControllerStateListener {
    final WorkDetailFragment listener;

    ControlsVisibilityListener(WorkDetailFragment listener) {
        this.listener = listener;
    }

    @Override
    public final void setControlsVisible(boolean visible) {
        if (visible) {
            listener.avatarView.animate().alpha(0).setDuration(300).start();
            listener.nicknameView.animate().alpha(0).setDuration(300).start();
            listener.shareButton.animate().alpha(0).setDuration(300).start();
            listener.closeButton.animate().alpha(0).setDuration(300).start();
        } else {
            listener.avatarView.animate().alpha(1).setDuration(300).start();
            listener.nicknameView.animate().alpha(1).setDuration(300).start();
            listener.shareButton.animate().alpha(1).setDuration(300).start();
            listener.closeButton.animate().alpha(1).setDuration(300).start();
        }
    }
}
