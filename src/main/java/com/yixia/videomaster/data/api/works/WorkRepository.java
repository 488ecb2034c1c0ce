/*
 * Combines a local and a remote work data source. Listing a page emits the cached copy first and
 * then the network result. Fetching page 1 from the network also rewrites the cache. Delete, watch
 * and existence checks go straight to the remote source. The repository is a lazily built
 * singleton.
 */
package com.yixia.videomaster.data.api.works;

import com.yixia.videomaster.data.Result;

import unnamed.Preconditions;
import unnamed.RxAction;
import unnamed.Observable;

public class WorkRepository  implements WorkDataSource {

    private final WorkDataSource mRemoteDataSource;

    final WorkDataSource mLocalDataSource;


    private static WorkRepository INSTANCE = null;

    /**
     * Arguments matter only on the first call; later calls return the existing instance whatever
     * sources are passed.
     */
    public static WorkRepository getInstance(WorkDataSource remoteDataSource, WorkDataSource localDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new WorkRepository(remoteDataSource, localDataSource);
        }
        return INSTANCE;
    }

    private WorkRepository(WorkDataSource remoteDataSource, WorkDataSource localDataSource) {
        mRemoteDataSource = Preconditions.checkNotNull(remoteDataSource);
        mLocalDataSource = Preconditions.checkNotNull(localDataSource);
    }

    /**
     * concat subscribes to the remote source only after the local Observable completes, so cached
     * data arrives first.
     */
    @Override
    public Observable<WorkListResult> getVideoList(String sessionId, final int page) {
        // 默认，获取缓存数据 马上，获取网络数据
        return Observable.concat(mLocalDataSource.getVideoList(sessionId, page),
                mRemoteDataSource.getVideoList(sessionId, page)
                        .doOnNext(new RxAction<WorkListResult>() {
                            // A null result is replaced only inside this callback, so the value
                            // emitted downstream stays null. The substitute still gets the page
                            // stamp and, on page 1, is written to the cache.
                            @Override
                            public void call(WorkListResult workListResult) {
                                // 结果为空时使用空列表
                                if (workListResult == null) {
                                    workListResult = new WorkListResult();
                                    workListResult.result = 1;
                                    workListResult.data = new WorkList();
                                }
                                // With no data there is no page to stamp and nothing is cached.
                                if (workListResult.data == null) {
                                    return;
                                }
                                // 使用用户设定的页码
                                workListResult.data.page = page;

                                // 将第一页的数据存入数据库, 覆盖原有的数据
                                if (page == 1) {
                                    ((WorkLocalDataSource)mLocalDataSource).saveVideoList(workListResult);
                                }
                            }
                        }));
    }

    /**
     * Deletes, view counts and existence checks bypass the cache entirely.
     */
    @Override
    public Observable<Result> deleteVideo(String sessionId, String videoCode) {
        return mRemoteDataSource.deleteVideo(sessionId, videoCode);
    }

    @Override
    public Observable<Result> watchVideo(String videoCode) {
        return mRemoteDataSource.watchVideo(videoCode);
    }

    @Override
    public Observable<CheckVideoResult> checkVideo(String videoCode) {
        return mRemoteDataSource.checkVideo(videoCode);
    }
}
