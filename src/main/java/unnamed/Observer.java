package unnamed;

/**
 * Takes a float value, as a region page reports it to its presenter.
 */
public interface Observer {

    void onValue(float value);
}
