package unnamed;

/**
 * Told of a change in the material server's or the network's state.
 */
public interface ServerStatusListener {
    void onStatusChanged(int status);
}
