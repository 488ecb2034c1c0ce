package unnamed;

/**
 * Told of a photo clip's new range in seconds; applied is true once the editor has trimmed it.
 */
public interface DurationListener {

    void onDurationChanged(float start, float end, boolean applied);
}
