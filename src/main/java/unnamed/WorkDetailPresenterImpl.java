/*
 * Presents the work detail pager. loadVideoList fetches the page in pageNum for the current
 * session and passes its page number and list to the view. watchVideo reports a view and, when the
 * reply's result is 1, asks the view to raise the count at that position. Both requests run on the
 * io scheduler and deliver on the main thread, and each subscription is added to one manager that
 * release clears.
 */
package unnamed;

import com.yixia.videomaster.data.Result;
import com.yixia.videomaster.data.api.works.WorkListResult;
import com.yixia.videomaster.data.api.works.WorkRepository;

import java.util.concurrent.atomic.AtomicInteger;

import rx.schedulers.Schedulers;

/**
 * Presenter of the work detail pager. pageNum is the page that loadVideoList requests; the pager
 * sets it when it nears the end of the cached works.
 */
public final class WorkDetailPresenterImpl implements WorkDetailPresenter {
    /**
     * refresh puts it back to 1. loadVideoList only reads it and never advances it.
     */
    final AtomicInteger pageNum = new AtomicInteger(1);
    private final WorkRepository workRepository;
    private final SubscriptionManager subscriptions = new SubscriptionManager();
    WorkDetailView view;

    public static WorkDetailPresenterImpl create(WorkDetailView view, WorkRepository repository) {
        return new WorkDetailPresenterImpl(view, repository);
    }

    private WorkDetailPresenterImpl(WorkDetailView view, WorkRepository repository) {
        this.view = Preconditions.checkNotNull(view);
        this.workRepository = Preconditions.checkNotNull(repository);
        view.attachPresenter(this);
    }

    @Override
    public void refresh() {
        pageNum.set(1);
        loadVideoList();
    }

    @Override
    public void loadVideoList() {
        subscriptions.add(workRepository.getVideoList(UserSession.getSessionId(), pageNum.get())
                .observeOn(MainThreadScheduler.getInstance())
                .subscribeOn(Schedulers.io()).subscribe(new RxObserver() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable error) {
                    }

                    @Override
                    public void onNext(Object value) {
                        WorkListResult result = (WorkListResult) value;
                        // release may set view to null while a reply is still in flight, hence the
                        // check.
                        if (result != null && result.data != null && view != null) {
                            view.onWorksLoaded(result.data.page, result.data.list);
                        }
                    }
                }));
    }

    @Override
    public void watchVideo(String videoCode, final int position) {
        subscriptions.add(workRepository.watchVideo(videoCode)
                .observeOn(MainThreadScheduler.getInstance())
                .subscribeOn(Schedulers.io()).subscribe(new RxObserver() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable error) {
                    }

                    @Override
                    public void onNext(Object value) {
                        Result result = (Result) value;
                        if (result != null && result.result == 1 && view != null) {
                            view.incrementViewCount(position);
                        }
                    }
                }));
    }

    @Override
    public void release() {
        subscriptions.clear();
        // Any onNext that still runs after this skips its view call, since both callbacks check
        // view for null.
        view = null;
    }
}
