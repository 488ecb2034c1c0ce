/*
 * Combines the local and remote sticker sources. Each getter concatenates the local page
 * observable with the remote one, and the remote result is written to the local source before it
 * is passed on. Static pages are keyed by category id and page, and subtitle pages by a fixed
 * subtitle category id and page.
 */
package com.yixia.videomaster.data.sticker;

import unnamed.Observable;
import unnamed.RxAction;

/**
 * Single entry point to the sticker pages: the kept page first, when there is one, then the
 * backend's, which is kept in its place.
 */
public class StickerRepository {

    private static StickerRepository INSTANCE = null;

    private final StickerRemoteDataSource remoteDataSource;
    private final StickerLocalDataSource localDataSource;

    /**
     * The arguments are used only on the first call; later calls return the existing instance and
     * ignore the sources passed in.
     */
    public static StickerRepository getInstance(StickerRemoteDataSource remoteDataSource,
                                                StickerLocalDataSource localDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new StickerRepository(remoteDataSource, localDataSource);
        }
        return INSTANCE;
    }

    private StickerRepository(StickerRemoteDataSource remoteDataSource, StickerLocalDataSource localDataSource) {
        this.remoteDataSource = remoteDataSource;
        this.localDataSource = localDataSource;
    }

    public Observable<StaticStickerList> getStaticSticker(final int page, final String categoryId) {
        return Observable.concat(localDataSource.getStaticSticker(page, categoryId),
                remoteDataSource.getStaticSticker(page, categoryId).doOnNext(new RxAction<StaticStickerList>() {
                    @Override
                    public void call(StaticStickerList list) {
                        // A page whose list is null, from a missing body or data, is still emitted
                        // but is not saved.
                        if (list.list != null) {
                            // categoryId must parse as a long here; the remote call has already
                            // parsed the same string as an int.
                            localDataSource.save(Long.parseLong(categoryId), page, list);
                        }
                    }
                }));
    }

    public Observable<StickerSubtitleList> getStickerSubtitle(final int page) {
        return Observable.concat(localDataSource.getStickerSubtitle(page),
                remoteDataSource.getStickerSubtitle(page).doOnNext(new RxAction<StickerSubtitleList>() {
                    @Override
                    public void call(StickerSubtitleList list) {
                        if (list.list != null) {
                            localDataSource.save(StickerLocalDataSource.SUBTITLE_CATEGORY_ID, page, list);
                        }
                    }
                }));
    }
}
