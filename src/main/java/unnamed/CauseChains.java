package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * Walks and extends the cause chain of a throwable, stopping at a cycle.
 */
public final class CauseChains {

    private CauseChains() {
    }

    /**
     * The last throwable of the chain: e itself when it has no cause.
     */
    public static Throwable lastCause(Throwable e) {
        Set<Throwable> seen = new HashSet<Throwable>();
        while (e.getCause() != null && seen.add(e)) {
            e = e.getCause();
        }
        return e;
    }

    /**
     * Sets cause as the cause of the chain's last throwable. A chain whose end cannot take a cause
     * (its cause was fixed when it was built) is left as it is.
     */
    public static void appendCause(Throwable e, Throwable cause) {
        Throwable last = lastCause(e);
        if (last == cause) {
            return;
        }
        try {
            last.initCause(cause);
        } catch (IllegalStateException | IllegalArgumentException ignored) {
        }
    }
}
