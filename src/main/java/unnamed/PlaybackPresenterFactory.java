package unnamed;

/**
 * Gives the monologue screen the presenter of its preview fragment.
 */
public final class PlaybackPresenterFactory {

    private PlaybackPresenterFactory() {
    }

    public static PlaybackPresenter create(MonologueVideoFragment fragment) {
        return fragment;
    }
}
