package unnamed;

/**
 * The view side of a screen's view-presenter pair: the presenter registers itself here.
 */
public interface MvpView<T> {

    void setPresenter(T presenter);
}
