/*
 * Center-tap adapter that RegionEditFragment installs on its sticker layout; each tap reads the
 * fragment's marksTarget field when it is set.
 */
package unnamed;

final class RegionCenterListener
        implements OverlayTapListener {

    final RegionEditFragment owner;

    RegionCenterListener(RegionEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onOverlayTapped(OverlayItem overlayItem) {
        if (null != owner.marksTarget) {
            MarkTarget target = owner.marksTarget;
        }
    }
}
