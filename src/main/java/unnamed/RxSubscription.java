package unnamed;

/**
 * A running subscription: unsubscribing stops the delivery of further items.
 */
public interface RxSubscription {

    void unsubscribe();

    boolean isUnsubscribed();
}
