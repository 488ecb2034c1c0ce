package unnamed;

/**
 * Told which colour a PearlsLayout in colour mode now points at, by the pearl's anchor values.
 */
public interface OnPearlSelectedListener {

    void onPearlSelected(float anchorX, float anchorY);
}
