package unnamed;

/**
 * Leaves the draft list once the draft's media list has been restored.
 */
public interface DraftNavigation {
    void navigate();
}
