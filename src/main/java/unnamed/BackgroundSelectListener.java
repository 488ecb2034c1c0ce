package unnamed;

/**
 * Told when the monologue background of the clip changes.
 */
public interface BackgroundSelectListener {
    void onBackgroundChanged(int background);
}
