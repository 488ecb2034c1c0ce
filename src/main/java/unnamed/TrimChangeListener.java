package unnamed;

final class TrimChangeListener implements DurationListener {

    final EditPagerAdapter2 owner;

    TrimChangeListener(EditPagerAdapter2 adapter) {
        owner = adapter;
    }

    @Override
    public final void onDurationChanged(float startTime, float endTime, boolean toBegin) {
        // Stored before the preview so confirming commits the range last shown. The values stay
        // unscaled.
        VideoEditTabFragment2.trimIn = startTime;
        VideoEditTabFragment2.trimOut = endTime;
        owner.owner.previewController.onTrimChanged(startTime, endTime, 0, toBegin);
    }
}
