package unnamed;

/**
 * Told of the rotation picked for a clip: 0..3 quarter turns.
 */
public interface OnRotateListener {

    void onRotate(int rotation);
}
