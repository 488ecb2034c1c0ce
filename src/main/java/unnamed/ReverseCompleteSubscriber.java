/*
 * Finishes a reimport after a reverse toggle. It tells the reverse listener, mirrors the trim
 * range for the new clip direction, and pushes that range to the trim listener and to the cut
 * layout.
 */
package unnamed;


final class ReverseCompleteSubscriber implements RxObserver {
    final ReverseRequestCallback outer;
    final boolean reversed;

    ReverseCompleteSubscriber(ReverseRequestCallback reverseRequestCallback, boolean reversed) {
        super();
        this.outer = reverseRequestCallback;
        this.reversed = reversed;
    }

    @Override
    public final void onCompleted() {
        if (this.outer.outer.reverseListener != null) {
            this.outer.outer.reverseListener.onReverseChanged(this.reversed);
        }
        VideoEditTabFragment.recalculateTrim();
        this.outer.outer.fragment.trimListener.onTrimChanged(VideoEditTabFragment.trimStart / VideoEditTabFragment.speed, VideoEditTabFragment.trimEnd / VideoEditTabFragment.speed, 0, false);
        // The cut layout gets the stored trim values, while the trim listener above gets them
        // divided by speed.
        this.outer.outer.fragment.cutLayout.setDeleteRange(VideoEditTabFragment.trimStart, VideoEditTabFragment.trimEnd);
    }

    /**
     * An import failure is handled exactly like success, so the UI is refreshed either way.
     */
    @Override
    public final void onError(Throwable throwable) {
        onCompleted();
    }

    @Override
    public final void onNext(Object o) {
    }
}
