/*
 * Reads the saved music search history from the repository's data source and returns it unchanged.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class SearchHistoryCallable implements Callable {
    final MusicRepositoryImpl repository;

    public SearchHistoryCallable(MusicRepositoryImpl musicRepositoryImpl) {
        this.repository = musicRepositoryImpl;
    }

    @Override
    public final Object call() throws Exception {
        return this.repository.dataSource.getMusicSearchHistory();
    }
}
