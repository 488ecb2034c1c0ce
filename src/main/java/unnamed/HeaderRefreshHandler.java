/*
 * Narrows the pull-to-refresh UI handler to three hooks. Default methods forward prepare, begin
 * and complete to the shorter names and leave reset and position changes empty, so implementers
 * write only those three.
 */
package unnamed;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * The app's pull-to-refresh header hooks: prepare, begin and complete; reset and position
 * changes need nothing.
 */
public interface HeaderRefreshHandler extends PtrUIHandler {

    void onRefreshPrepare(PtrFrameLayout frame);

    void onRefreshBegin(PtrFrameLayout frame);

    void onRefreshComplete(PtrFrameLayout frame);

    @Override
    default void onUIReset(PtrFrameLayout frame) {
    }

    @Override
    default void onUIRefreshPrepare(PtrFrameLayout frame) {
        onRefreshPrepare(frame);
    }

    @Override
    default void onUIRefreshBegin(PtrFrameLayout frame) {
        onRefreshBegin(frame);
    }

    @Override
    default void onUIRefreshComplete(PtrFrameLayout frame) {
        onRefreshComplete(frame);
    }

    /**
     * Called repeatedly while the header moves; left empty so implementers need not handle it.
     */
    @Override
    default void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
            PtrIndicator indicator) {
    }
}
