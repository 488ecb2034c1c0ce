/*
 * Each request is built as a ParameterMap, sent through the shared work service on an I/O thread,
 * and answered on the main looper, so every view callback runs there. Page loads share nextPage:
 * refresh resets it to 1, loadMore reads it, and only a successful page moves it. Failures are
 * routed by the page that was asked for. Mark and unmark reach the view only when the server
 * answers result 1, and they carry the caller's holder and position back.
 */
package unnamed;

import com.yixia.videomaster.data.Result;
import com.yixia.videomaster.data.api.ParameterMap;
import com.yixia.videomaster.data.api.ServiceGenerator;
import com.yixia.videomaster.data.api.works.WorkListResult;

import java.util.concurrent.atomic.AtomicInteger;

import rx.schedulers.Schedulers;

/**
 * Loads the hot works page by page from the backend (method hot_video_list, 20 a page) and marks
 * or unmarks a work for the signed-in user. nextPage advances only when a page arrives.
 */
final class HotVideoPresenterImpl implements HotVideoPresenter {
    private final HotVideoView view;
    /**
     * Read by loadMore and written by refresh and by successful pages. A failed loadMore leaves it
     * unchanged, so calling loadMore again asks for the same page.
     */
    final AtomicInteger nextPage = new AtomicInteger(1);

    HotVideoPresenterImpl(HotVideoView view) {
        this.view = Preconditions.checkNotNull(view);
    }

    @Override
    public void refresh() {
        // Reset before the request goes out, so a loadMore issued while page 1 is still in flight
        // also asks for page 1.
        nextPage.set(1);
        load(1);
    }

    @Override
    public void loadMore() {
        load(nextPage.get());
    }

    private void load(final int page) {
        ParameterMap map = new ParameterMap();
        map.put("page", String.valueOf(page));
        map.put("page_num", "20");
        map.put("method", "hot_video_list");
        ServiceGenerator.getInstance().getWorkService().getVideoList(map.transformMap())
                .observeOn(MainThreadScheduler.getInstance())
                .subscribeOn(Schedulers.io()).subscribe(new RxObserver<WorkListResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        failed(page);
                    }

                    @Override
                    public void onNext(WorkListResult result) {
                        // A missing body or missing data counts as a failure of the page that was
                        // asked for.
                        if (result == null || result.data == null) {
                            failed(page);
                            return;
                        }
                        // Follows the page the server reports, not the one asked for: if page 3
                        // arrives, the next loadMore asks for page 4.
                        nextPage.set(result.data.page + 1);
                        view.onWorksLoaded(result.data.page, result.data.list, result.data.total_num);
                    }
                });
    }

    private void failed(int page) {
        // A failure on page 1 means the whole list failed; on any later page, only the extension
        // failed.
        if (page == 1) {
            view.onLoadFailed();
        } else {
            view.onLoadMoreFailed();
        }
    }

    @Override
    public void markWork(WorkViewHolder holder, String videoCode, int position) {
        mark("mark_video", holder, videoCode, position, true);
    }

    @Override
    public void unmarkWork(WorkViewHolder holder, String videoCode, int position) {
        mark("unmark_video", holder, videoCode, position, false);
    }

    private void mark(String method, final WorkViewHolder holder, String videoCode, final int position,
            final boolean marked) {
        ParameterMap map = new ParameterMap();
        map.put("sess_id", UserSession.getSessionId());
        map.put("video_code", videoCode);
        map.put("method", method);
        ServiceGenerator.getInstance().getWorkService().watchVideo(map.transformMap())
                .observeOn(MainThreadScheduler.getInstance())
                .subscribeOn(Schedulers.io()).subscribe(new RxObserver<Result>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Result result) {
                        // Only result 1 counts. The holder and position come back unchanged so the
                        // view can update that row.
                        if (result != null && result.result == 1) {
                            if (marked) {
                                view.onWorkMarked(holder, position);
                            } else {
                                view.onWorkUnmarked(holder, position);
                            }
                        }
                    }
                });
    }
}
