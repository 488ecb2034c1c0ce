package unnamed;

/**
 * Told when the preview's clip is scaled or its volume changes.
 */
public interface VolumeListener {

    void onScaleChanged(float scale);

    void onVolumeChanged(float volume);
}
