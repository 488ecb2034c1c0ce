package unnamed;

/**
 * Told when the reverse switch asks for the reversed or the original clip.
 */
public interface OnReverseRequestListener {

    void onReverseChanged(boolean reversed);
}
