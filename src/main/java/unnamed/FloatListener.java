/*
 * View side that receives float values from an Observer presenter.
 */
package unnamed;

public interface FloatListener extends MvpView<Observer> {
    void dispatchValue(float value);
}
