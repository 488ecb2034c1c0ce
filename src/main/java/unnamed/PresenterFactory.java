package unnamed;

/**
 * Builds the hot works list's presenter.
 */
public final class PresenterFactory {

    private PresenterFactory() {
    }

    public static HotVideoPresenter create(HotVideoView view) {
        return new HotVideoPresenterImpl(view);
    }
}
