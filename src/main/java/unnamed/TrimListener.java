package unnamed;

/**
 * Told of a new trim range of the clip being cut, in seconds; whichDrag is 0 for the left handle
 * and 1 for the right one, seek asks the player to jump to the start and play.
 */
public interface TrimListener {

    void onTrimChanged(float start, float end, int whichDrag, boolean seek);
}
