package unnamed;

/**
 * Error callbacks. All except the prepare failure carry the position where playback failed.
 */
public interface ErrorListener {

    void onPrepareError();

    void onPlayError(float position);

    void onBufferError(float position);

    void onUnknownError(float position);

}
