/*
 * Wraps a music data source and loads its local music list and its "my" music list. Each load
 * wraps a data source call in fromCallable. It asks for the call to run on the io scheduler and
 * for results to be observed on the main-thread scheduler, then hands the list to an anonymous
 * subscriber that passes it to an optional callback. Errors are only printed, so a failing load
 * never reaches the callback. start and stop do nothing, and the data source is the only state,
 * shared with the callables that read it directly.
 */
package unnamed;

import com.yixia.videomaster.data.music.MusicDataSource;

import java.util.List;
import java.util.concurrent.Callable;

import rx.schedulers.Schedulers;

public final class MusicRepositoryImpl implements MusicRepository {
    /**
     * Read directly by the save and history callables in this package, not only by the loads
     * below.
     */
    final MusicDataSource dataSource;

    public static MusicRepositoryImpl create(MusicDataSource musicDataSource) {
        return new MusicRepositoryImpl(musicDataSource);
    }

    private MusicRepositoryImpl(MusicDataSource musicDataSource) {
        this.dataSource = Preconditions.checkNotNull(musicDataSource);
    }

    @Override
    public final void start() {
    }

    @Override
    public final void stop() {
    }

    /**
     * Gives the data source's local music to the callback; a null callback silently drops the
     * result.
     */
    public final void loadLocalMusic(final MusicListCallback musicListCallback) {
        Observable.subscribe(new ResultSubscriber() {
            @Override
            public final void onCompleted() {
            }

            @Override
            public final void onError(Throwable th) {
                th.printStackTrace();
            }

            @Override
            public final void onNext(Object obj) {
                List list = (List) obj;
                if (musicListCallback != null) {
                    musicListCallback.onResult(list);
                }
            }
        }, Observable.fromCallable(new Callable() {
            @Override
            public final Object call() throws Exception {
                return dataSource.getLocalMusic();
            }
        }).observeOn(MainThreadScheduler.getInstance()).subscribeOn(Schedulers.io()));
    }

    /**
     * Same flow as loadLocalMusic, but the list comes from getMusicMyDatas.
     */
    public final void loadMyMusic(final MusicListCallback musicListCallback) {
        Observable.subscribe(new ResultSubscriber() {
            @Override
            public final void onCompleted() {
            }

            @Override
            public final void onError(Throwable th) {
                th.printStackTrace();
            }

            @Override
            public final void onNext(Object obj) {
                List list = (List) obj;
                if (musicListCallback != null) {
                    musicListCallback.onResult(list);
                }
            }
        }, Observable.fromCallable(new Callable() {
            @Override
            public final Object call() throws Exception {
                return dataSource.getMusicMyDatas();
            }
        }).observeOn(MainThreadScheduler.getInstance()).subscribeOn(Schedulers.io()));
    }
}
