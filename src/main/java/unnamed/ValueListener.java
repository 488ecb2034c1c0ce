package unnamed;

/**
 * Separate callbacks for changes of the start and end values.
 */
public interface ValueListener {
    void onStartChanged(float newStart);

    void onEndChanged(float newEnd);
}
