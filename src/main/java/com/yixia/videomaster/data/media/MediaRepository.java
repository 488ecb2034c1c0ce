/*
 * Combines a local cache with a system source: cached folders are emitted first, then fresh system
 * folders, which are also written back to the cache.
 */
package com.yixia.videomaster.data.media;

import java.util.ArrayList;
import java.util.List;

import unnamed.Observable;
import unnamed.Preconditions;
import unnamed.RxAction;

public class MediaRepository implements MediaDataSource {
    private static MediaRepository INSTANCE = null;

    private final MediaDataSource mLocalDataSource;
    private final MediaDataSource mSystemDataSource;

    /**
     * The arguments matter only on the first call; later calls return the existing instance and
     * ignore them.
     */
    public static MediaRepository getInstance(MediaDataSource systemDataSource, MediaDataSource localDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new MediaRepository(systemDataSource, localDataSource);
        }
        return INSTANCE;
    }

    private MediaRepository(MediaDataSource systemDataSource, MediaDataSource localDataSource) {
        mSystemDataSource = Preconditions.checkNotNull(systemDataSource);
        mLocalDataSource = Preconditions.checkNotNull(localDataSource);
    }

    @Override
    public Observable<List<Folder>> getFolders() {
        // concat subscribes to the system source only after the local one completes, so cached
        // data always arrives first.
        return Observable.concat(
                mLocalDataSource.getFolders(),
                mSystemDataSource.getFolders()
                        .doOnNext(new RxAction<List<Folder>>() {
                    @Override
                    public void call(List<Folder> folders) {
                        save(folders);
                    }
                })
        );
    }

    @Override
    public void save(List<Folder> folders) {
        // A null list is stored as an empty one.
        if (folders == null) {
            folders = new ArrayList<>();
        }
        mLocalDataSource.save(folders);
    }
}
