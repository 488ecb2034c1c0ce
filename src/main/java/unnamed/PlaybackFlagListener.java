package unnamed;

/**
 * Receives the new boolean value each time the flag changes.
 */
public interface PlaybackFlagListener {

    void onFlagChanged(boolean isToday);

}
