/*
 * Registers itself as the listener's presenter on construction, then forwards each onValue call to
 * that listener.
 */
package unnamed;

public final class FloatObserverBridge implements Observer {
    private FloatListener delegate;

    public FloatObserverBridge(FloatListener delegate) {
        this.delegate = Preconditions.checkNotNull(delegate);
        this.delegate.setPresenter(this);
    }

    @Override
    public final void onValue(float value) {
        this.delegate.dispatchValue(value);
    }
}
