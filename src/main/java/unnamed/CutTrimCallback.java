/*
 * Relays range changes from the cut page: the start and end become the shared trim, and the
 * fragment's trim listener receives them divided by the shared speed.
 */
package unnamed;

final class CutTrimCallback implements TrimListener {
    final VideoEditPagerAdapter outer;

    CutTrimCallback(VideoEditPagerAdapter adapter) {
        this.outer = adapter;
    }

    @Override
    public final void onTrimChanged(float start, float end, int errorFlag, boolean isRefresh) {
        VideoEditTabFragment.trimStart = start;
        VideoEditTabFragment.trimEnd = end;
        new StringBuilder("video_speedSpeed=").append(VideoEditTabFragment.speed);
        new StringBuilder("video_speedmStartTime=").append(start).append("mEndTime=").append(end);
        // Example: start 6 and end 10 at speed 2 arrive as 3 and 5, while errorFlag and isRefresh
        // pass through unchanged.
        this.outer.fragment.trimListener.onTrimChanged(start / VideoEditTabFragment.speed,
                end / VideoEditTabFragment.speed, errorFlag, isRefresh);
    }
}
