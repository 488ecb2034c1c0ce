/*
 * Holds a progress index and value together with the SquareProgressView fixed at construction.
 */
package unnamed;

import com.yixia.videomaster.widget.squareprogressbar.SquareProgressView;

public final class ProgressViewState {

    public int progressIndex;
    public float progressValue;

    final SquareProgressView progressView;

    public ProgressViewState(SquareProgressView progressView) {
        this.progressView = progressView;
    }

}
