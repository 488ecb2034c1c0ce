package unnamed;

/**
 * Told of a slider's value while the user changes it, and once more when the finger lifts.
 */
public interface ValueListener {
    void onValueChanging(float value);

    void onValueChangeFinished(float value);
}
