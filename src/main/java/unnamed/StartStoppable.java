package unnamed;

/**
 * A scheduler whose threads can be started and shut down.
 */
public interface StartStoppable {

    void start();

    void shutdown();
}
