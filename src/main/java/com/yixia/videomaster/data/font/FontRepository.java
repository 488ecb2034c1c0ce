/*
 * Combines a local and a remote font source into one. getFonts emits the cached page first and
 * then the fresh remote page, and each remote result is written back to the local cache. Only one
 * repository exists, and its sources are fixed by the first getInstance call; later calls ignore
 * their arguments.
 */
package com.yixia.videomaster.data.font;

import unnamed.Preconditions;
import unnamed.Observable;
import unnamed.RxAction;

/**
 * 字体库
 */
public class FontRepository implements FontDataSource {

    private static FontRepository INSTANCE = null;

    private final FontDataSource mRemoteDataSource;
    private final FontDataSource mLocalDataSource;

    //单例
    public static FontRepository getInstance(FontDataSource fontRemoteDataSource,
                                             FontDataSource fontLocalDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new FontRepository(fontRemoteDataSource, fontLocalDataSource);
        }
        return INSTANCE;
    }

    //私有的构造函数
    private FontRepository(FontDataSource fontRemoteDataSource,
                           FontDataSource fontLocalDataSource) {
        // Both sources must be non-null; the checks return the values they verify.
        mRemoteDataSource = Preconditions.checkNotNull(fontRemoteDataSource);
        mLocalDataSource = Preconditions.checkNotNull(fontLocalDataSource);
    }

    @Override
    public Observable<FontList> getFonts(int page) {
        // concat subscribes to the remote source only after the local one completes, so a
        // subscriber sees the cached page, possibly null, before the network result.
        return Observable.concat(mLocalDataSource.getFonts(page),
                mRemoteDataSource.getFonts(page)
                        .doOnNext(new RxAction<FontList>() {
                            @Override
                            public void call(FontList fontList) {

                                // Saves through the local source, so the cache holds the latest
                                // remote page.
                                saveFonts(fontList);
                                (new Object[1])[0] = fontList.page;
                            }
                        })
        );
    }

    @Override
    public void saveFonts(FontList fontList) {
        mLocalDataSource.saveFonts(fontList);
    }
}
