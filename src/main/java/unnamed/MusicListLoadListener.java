package unnamed;

/**
 * Told how a load of a music list ended: with nothing to show, or with the total count.
 */
public interface MusicListLoadListener {
    void onListEmpty();

    void onTotalLoaded(int total);
}
