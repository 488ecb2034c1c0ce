package unnamed;

/**
 * Two callbacks carrying a string key and float value, for changes and finishes.
 */
public interface OnParamChangeListener {
    void onParamChanged(String key, float value);
    void onParamFinished(String key, float value);
}
