package unnamed;

import java.util.Comparator;

/**
 * Orders queued actions by their time, then by the order they were queued in.
 */
public final class ScheduledActionComparator implements Comparator<ScheduledAction> {

    @Override
    public int compare(ScheduledAction a, ScheduledAction b) {
        if (a.time == b.time) {
            return Long.compare(a.count, b.count);
        }
        return Long.compare(a.time, b.time);
    }
}
