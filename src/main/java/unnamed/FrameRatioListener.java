package unnamed;

public interface FrameRatioListener {
    /**
     * Called with the aspect ratio of the frame the user picked on the template page.
     */
    void onFrameRatioSelected(float ratio);
}
