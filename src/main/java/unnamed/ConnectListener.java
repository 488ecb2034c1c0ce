package unnamed;

/**
 * Told when the download manager becomes ready for requests and when it goes away.
 */
public interface ConnectListener {
    void connected();

    void disconnected();
}
