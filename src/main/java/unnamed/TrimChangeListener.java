/*
 * Stores a new trim range from the duration page in the fragment's static fields, which the
 * confirm and rotate paths read, then forwards it to the preview.
 */
package unnamed;

final class TrimChangeListener implements DurationListener {

    final PictureEditPagerAdapter owner;

    TrimChangeListener(PictureEditPagerAdapter adapter) {
        owner = adapter;
    }

    @Override
    public final void onDurationChanged(float startTime, float endTime, boolean toBegin) {
        PictureEditTabFragment.trimIn = startTime;
        PictureEditTabFragment.trimOut = endTime;
        owner.owner.previewController.onTrimChanged(startTime, endTime, 0, toBegin);
    }
}
