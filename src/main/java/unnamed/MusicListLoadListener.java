package unnamed;

/**
 * Player hooks: once ready, then progress as an int.
 */
public interface MusicPlayerListener {
    void onPrepared();

    void onProgressChanged(int i);
}
