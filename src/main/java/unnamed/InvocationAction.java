package unnamed;

/**
 * A deferred step, run when an animation ends.
 */
public interface InvocationAction {
    void run();
}
