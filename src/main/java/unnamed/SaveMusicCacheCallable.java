/*
 * Saves one music item into the data source's cache when run, then returns an empty list so it can
 * feed a subscriber that expects a list.
 */
package unnamed;

import com.yixia.videomaster.data.api.music.MusicResultData;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class SaveMusicCacheCallable implements Callable {
    final MusicRepositoryImpl repository;
    final MusicResultData musicResultData;

    public SaveMusicCacheCallable(MusicRepositoryImpl musicRepositoryImpl, MusicResultData data) {
        this.repository = musicRepositoryImpl;
        this.musicResultData = data;
    }

    @Override
    public final Object call() throws Exception {
        // Runs on whichever thread the caller's observable schedules; the adapter asks for the io
        // scheduler.
        this.repository.dataSource.saveMusicCache(this.musicResultData);
        return new ArrayList<>();
    }
}
