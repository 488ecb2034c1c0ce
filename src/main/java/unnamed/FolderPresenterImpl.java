package unnamed;

import com.yixia.videomaster.data.exception.EmptyDataException;
import com.yixia.videomaster.data.media.Folder;
import com.yixia.videomaster.data.media.MediaDataSource;

import java.util.List;

import rx.schedulers.Schedulers;

/**
 * Listens to user actions from the UI ({@link FolderView}), retrieves the data and updates
 * the UI
 */
public final class FolderPresenterImpl implements FolderPresenter {

    private final MediaDataSource dataSource;

    final FolderView view;

    public FolderLoadCallback listener;

    /**
     * Holds the running folder load so that start and stop can cancel it.
     */
    public SubscriptionManager subscriptions;

    /**
     * Constructs a {@link FolderPresenter} instance with the {@link MediaDataSource} and {@link
     * FolderView}.
     *
     * @param dataSource  the interface to load media from
     * @param view the folder view
     */
    public FolderPresenterImpl(MediaDataSource dataSource, FolderView view) {
        this.dataSource = Preconditions.checkNotNull(dataSource);
        this.view = Preconditions.checkNotNull(view);
        view.setPresenter(this);

        subscriptions = new SubscriptionManager();
    }

    @Override
    public void start() {
        // A previous load is cleared first, so repeated start calls do not deliver folders twice.
        subscriptions.clear();

        RxSubscription subscription = dataSource.getFolders()
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.getInstance())
                .subscribe(new RxObserver<List<Folder>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only EmptyDataException is reported, as a null list. Other errors reach
                        // neither the listener nor the view.
                        if (e instanceof EmptyDataException) {
                            if (listener != null) {
                                listener.onFoldersLoaded(null);
                            }
                        }
                    }

                    @Override
                    public void onNext(List<Folder> folders) {
                        // set folders
                        if (listener != null) {
                            // The listener receives the folders before the view shows them.
                            listener.onFoldersLoaded(folders);
                        }
                        // and then show them
                        view.showFolders(folders);
                    }
                });

        subscriptions.add(subscription);
    }

    @Override
    public void stop() {
        // Cancels the load; no callback runs after this.
        subscriptions.clear();
    }

    @Override
    public void onFolderSelected(Folder folder) {
        view.showSelectedFolder(folder);
    }
}
