package unnamed;

/**
 * Implemented by the hosts of the music pickers: told when the selected-music panel appears and
 * goes, so that they can make room for it.
 */
public interface MusicVisibilityListener {
    void onSelectedMusicShown();

    void onSelectedMusicHidden();
}
