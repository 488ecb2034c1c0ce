/*
 * Stores a search keyword through the repository's data source; returns true once the save call
 * returns, and any exception from the save passes to the caller.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class SaveSearchHistoryCallable implements Callable {
    final MusicRepositoryImpl repository;
    final String keyword;

    public SaveSearchHistoryCallable(MusicRepositoryImpl musicRepositoryImpl, String keyword) {
        this.repository = musicRepositoryImpl;
        this.keyword = keyword;
    }

    @Override
    public final Object call() throws Exception {
        this.repository.dataSource.saveMusicSearchHistory(this.keyword);
        return Boolean.valueOf(true);
    }
}
