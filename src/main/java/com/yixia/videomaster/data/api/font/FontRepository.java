/*
 * Puts a local and a remote FontDataSource behind one interface. getFonts concatenates the local
 * page with the remote page, so a subscriber gets the local source's result first and then the
 * fresh one. Each remote page is saved locally as it arrives, and saveFonts goes to the local
 * source only.
 */
package com.yixia.videomaster.data.api.font;

import unnamed.Observable;
import unnamed.Preconditions;
import unnamed.RxAction;

/**
 * Single entry point to fonts.
 */
public class FontRepository implements FontDataSource{

    private final FontDataSource mRemoteDataSource;

    private final FontDataSource mLocalDataSource;

    private static FontRepository INSTANCE = null;

    /**
     * Returns the single instance.
     */
    public static FontRepository getInstance(FontDataSource remoteDataSource, FontDataSource localDataSource) {
        // Sources passed after the first call are ignored; the first pair stays in use.
        if (INSTANCE == null) {
            INSTANCE = new FontRepository(remoteDataSource, localDataSource);
        }
        return INSTANCE;
    }

    // Prevent direct instantiation.
    private FontRepository(FontDataSource remoteDataSource,
                          FontDataSource localDataSource) {
        mRemoteDataSource = Preconditions.checkNotNull(remoteDataSource);
        mLocalDataSource = Preconditions.checkNotNull(localDataSource);
    }


    @Override
    public Observable<FontList> getFonts(int page) {
        // concat subscribes to the remote source only after the local Observable completes, so a
        // local error also stops the remote fetch.
        return Observable.concat(mLocalDataSource.getFonts(page),
                mRemoteDataSource.getFonts(page).doOnNext(new RxAction<FontList>() {
                    @Override
                    public void call(FontList fontList) {
                        // Every remote page is written back to the local store, replacing the row
                        // for that page.
                        saveFonts(fontList);
                        (new Object[1])[0] = fontList.page;
                    }
                }));
    }

    @Override
    public void saveFonts(FontList fontList) {
        mLocalDataSource.saveFonts(fontList);
    }
}
