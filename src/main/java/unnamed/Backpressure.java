package unnamed;

/**
 * How an {@link Emitter} copes with a fast source. Observables here push every item as it comes,
 * so the one mode hands each item on at once.
 */
public enum Backpressure {
    DEFAULT
}
