package unnamed;

/**
 * The action behind a debounced or bounced click; see DebouncedProxy and BounceAnimationProxy.
 */
public interface BounceTarget {
    void execute();
}
