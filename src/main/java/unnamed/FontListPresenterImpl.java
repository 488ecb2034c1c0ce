/*
 * Loads font pages from a FontRepository on the io scheduler and hands each page to a FontListView
 * on the main-thread scheduler. The constructor registers the presenter with the view. start
 * triggers the first load, and each later loadFonts call asks for the page after the last
 * non-empty one. destroy clears the subscriptions and drops the view.
 */
package unnamed;

import com.yixia.videomaster.data.api.font.FontList;
import com.yixia.videomaster.data.api.font.FontRepository;
import com.yixia.videomaster.data.exception.EmptyDataException;

import java.util.concurrent.atomic.AtomicInteger;

import rx.schedulers.Schedulers;

public final class FontListPresenterImpl implements FontListPresenter {

    FontListView view;

    private SubscriptionManager subscriptions;
    private FontRepository fontRepository;

    /**
     * Next page to request, starting at 1. After page 1 arrives with items it becomes 2, while a
     * null or empty result leaves it unchanged.
     */
    AtomicInteger page = new AtomicInteger(1);


    public FontListPresenterImpl(FontListView view, FontRepository fontRepository) {
        this.view = Preconditions.checkNotNull(view);
        this.fontRepository = fontRepository;
        view.setPresenter(this);
        subscriptions = new SubscriptionManager();
    }

    @Override
    public void loadFonts() {
        // Clearing first drops an earlier load's subscription, so only the newest request's result
        // is delivered.
        subscriptions.clear();
        StoragePaths.removeFileOrDir(StoragePaths.getCacheDirPath());
        RxSubscription subscription = fontRepository.getFonts(page.get())
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.getInstance())
                .subscribe(new RxObserver<FontList>() {
                    @Override
                    public void onNext(FontList fontList) {
                        // A null result or list is ignored entirely: nothing is shown and the page
                        // does not advance.
                        if (fontList == null || fontList.list == null) {
                            return;
                        }
                        view.showFonts(fontList.page, fontList.list);
                        // The view is shown the page even when it is empty. The throw then skips
                        // the increment below, and onError treats EmptyDataException as the quiet
                        // end of the list.
                        if (fontList.isEmpty()) {
                            throw new EmptyDataException();
                        }
                        page.set(page.get() + 1);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof EmptyDataException) {
                            // nothing to do
                        } else {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void start() {
        loadFonts();
    }

    @Override
    public void destroy() {
        subscriptions.clear();
        view = null;
    }
}
