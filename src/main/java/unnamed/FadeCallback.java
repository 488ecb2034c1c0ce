package unnamed;

/**
 * Told the progress of each line of the fade effect.
 */
public interface FadeCallback {
    void onFirstLineUpdate(float fraction);

    void onSecondLineUpdate(float fraction);
}
