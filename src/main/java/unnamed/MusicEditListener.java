package unnamed;

/**
 * Told of the music edit screen's controls: a touch on a fade slider, the volume, the fade-in and
 * fade-out times and the trim range.
 */
public interface MusicEditListener {
    void onFadeTouched();

    void onMusicVolumeChanged(float volumePercent);

    void onFadeInChanged(long fadeInMs);

    void onMusicTrimChanged(long trimInMs, long trimOutMs);

    void onFadeOutChanged(long fadeOutMs);
}
