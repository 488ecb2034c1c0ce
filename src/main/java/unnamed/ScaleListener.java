package unnamed;

public interface ScaleListener {
    /**
     * Called with scale changes from the template page.
     */
    void onScale(float scale);
}
