package unnamed;

/**
 * Playback lifecycle callbacks for reset, start and stop.
 */
public interface PlaybackStateListener
{

    public abstract void onReset();

    public abstract void onStart();

    public abstract void onStop();
}
