/*
 * Drives a paged list of works through a WorkRepository, along with deleting a video and recording
 * a watch. Each request subscribes on the IO scheduler, is observed on MainThreadScheduler and is
 * kept in a SubscriptionManager until release. Paging state lives in nextPage: loads ask for that
 * page and move it past the page the response reports, and refresh resets it to 1. Results reach
 * the WorkListView only for successful responses, and only network failures in deleteVideo reach
 * the user.
 */
package unnamed;

import com.yixia.videomaster.App;
import com.yixia.videomaster.data.Result;
import com.yixia.videomaster.data.api.works.WorkListResult;
import com.yixia.videomaster.data.api.works.WorkRepository;

import android.widget.Toast;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicInteger;

import rx.schedulers.Schedulers;

public class VideoListPresenterImpl
        implements VideoListPresenter
{

    public static VideoListPresenterImpl create(WorkListView scrollAwareView,
                                                WorkRepository repository)
    {
        return new VideoListPresenterImpl(scrollAwareView, repository);
    }

    private VideoListPresenterImpl(WorkListView scrollAwareView,
                                   WorkRepository repository)
    {
        view = Preconditions.checkNotNull(scrollAwareView);
        workRepository = Preconditions.checkNotNull(repository);
        // The view receives this presenter here, so the two are wired up before create returns.
        view.attachPresenter(this);
        subscriptions = new SubscriptionManager();
    }

    @Override
    public final void hideLoading()
    {
        // Hiding the loading state shows the view's empty state.
        view.showEmptyView();
    }

    @Override
    public final void loadVideoList()
    {
        // nextPage is read at call time, so two loads started before the first one answers request
        // the same page.
        RxSubscription subscription = workRepository.getVideoList(UserSession.getSessionId(), this.nextPage.get())
                .observeOn(MainThreadScheduler.getInstance())
                .subscribeOn(Schedulers.io()).subscribe(new RxObserver()
                {
                    @Override
                    public final void onCompleted()
                    {
                    }

                    @Override
                    public final void onError(Throwable error)
                    {
                        String tag = VideoListPresenterImpl.TAG;
                        new StringBuilder("loadWorkList, onError: ").append(error != null ? error
                                .toString() : "");
                        error.printStackTrace();
                    }

                    @Override
                    public final void onNext(Object value)
                    {
                        WorkListResult result = (WorkListResult) value;
                        if ((result != null) && (result.data != null))
                        {
                            // The page comes from the response, not the request, e.g. a response
                            // for page 3 sets nextPage to 4.
                            int page = result.data.page;
                            view.onWorksLoaded(page, result.data.list);
                            nextPage.set(page + 1);
                        }
                    }
                });
        // Subscriptions accumulate across loads and are cleared only in release.
        subscriptions.add(subscription);
    }


    @Override
    public final void deleteVideo(final String videoId, final String itemId, final int position)
    {
        RxSubscription subscription = workRepository.deleteVideo(UserSession.getSessionId(), videoId)
                .observeOn(MainThreadScheduler.getInstance())
                .subscribeOn(Schedulers.io()).subscribe(new RxObserver() {
                    @Override
                    public final void onCompleted() {}

                    @Override
                    public final void onError(Throwable error)
                    {
                        String tag = VideoListPresenterImpl.TAG;
                        new StringBuilder("deleteWork, onError: ").append(error != null ? error
                                .toString() : "");
                        // Only connection and unknown-host failures notify the user with a toast;
                        // other errors are dropped.
                        if (((error instanceof ConnectException)) || ((error instanceof UnknownHostException))) {
                            Toast.makeText(App.context, 2131165469, 0).show();
                        }
                    }

                    @Override
                    public final void onNext(Object value)
                    {
                        Result result = (Result) value;
                        // A result code of 1 marks success; any other code, or no result, leaves
                        // the view unchanged.
                        if ((result != null) && (result.result == 1)) {
                            view.onVideoDeleted(itemId, position);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public final void watchVideo(final String videoId, final int position)
    {
        // Unlike the other calls, this one sends no session id.
        RxSubscription subscription = workRepository.watchVideo(videoId)
                .observeOn(MainThreadScheduler.getInstance())
                .subscribeOn(Schedulers.io()).subscribe(new RxObserver() {
                    @Override
                    public final void onCompleted() {}

                    @Override
                    public final void onError(Throwable error)
                    {
                        String tag = VideoListPresenterImpl.TAG;
                        new StringBuilder("watchVideo, onError: ").append(error != null ? error
                                .toString() : "");
                    }

                    @Override
                    public final void onNext(Object value)
                    {
                        Result result = (Result) value;
                        if ((result != null) && (result.result == 1)) {
                            view.onWatchVideo(position);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public final void refresh()
    {
        // Resetting before loading makes the request ask for page 1 again.
        nextPage.set(1);
        loadVideoList();
    }

    @Override
    public final void release()
    {
        subscriptions.clear();
        // Once view is null, any later call that reaches the view, such as hideLoading, would
        // throw a NullPointerException.
        view = null;
    }


    static final String TAG = VideoListPresenterImpl.class.getSimpleName();

    private WorkRepository workRepository;

    /**
     * The next page to request; it starts at 1 and only successful loads advance it.
     */
    AtomicInteger nextPage = new AtomicInteger(1);

    private SubscriptionManager subscriptions;

    WorkListView view;
}
