package unnamed;

/**
 * Shows the counts and total sizes of the videos, music and fonts the phone received.
 */
public interface DataListener {
    void updateVideoStats(int total, long size);

    void updateMusicStats(int total, long size);

    void updateFontStats(int total, long size);

    void onItemLoaded(Object result);
}
