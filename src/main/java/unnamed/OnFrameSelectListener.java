package unnamed;

import com.yixia.videomaster.data.splice.SpliceFrame;

/**
 * Told which splice layout the user picked from the template pages.
 */
public interface OnFrameSelectListener {

    void onFrameSelected(SpliceFrame frame);
}
