package unnamed;

/**
 * Marks the picker fragment that a SelectedMusicFragment preview belongs to.
 */
public interface MusicSearchListener {
}
