/*
 * Loads the media folders off the main thread, picks which folder to show, and tells the
 * registered FolderChangeListeners and the MediaListView. start runs loadFolders; stop clears the
 * listeners and the subscriptions, so listeners must be added again after a stop. The choice keeps
 * currentFolder when it is still among the loaded folders and otherwise falls back to the first
 * one. Click, select, remove and insert calls go straight to the view.
 */
package unnamed;

import android.view.View;

import com.yixia.videomaster.data.exception.EmptyDataException;
import com.yixia.videomaster.data.media.Folder;
import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.media.MediaDataSource;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;

/**
 * Listens to user actions from the UI ({@link MediaListView}), retrieves the data and updates
 * the UI
 */
public class MediaListPresenter implements MediaItemPresenter {

    private static final String TAG = MediaListPresenter.class.getSimpleName();

    private final MediaDataSource dataSource;

    public final MediaListView view;

    public Folder currentFolder;

    /**
     * Starts with the constructor's listener; every listener hears each folder change, including
     * null when loading fails.
     */
    public final List<FolderChangeListener> listeners = new ArrayList<>();

    private SubscriptionManager subscriptions;

    /**
     * Constructs a {@link MediaItemPresenter} instance with the {@link MediaDataSource} and {@link
     * FolderChangeListener}.
     *
     * @param dataSource  the interface to load media from
     * @param view the media list view
     */
    private MediaListPresenter(MediaDataSource dataSource, MediaListView view,
            FolderChangeListener listener) {
        this.dataSource = Preconditions.checkNotNull(dataSource);
        this.view = Preconditions.checkNotNull(view);
        this.listeners.add(Preconditions.checkNotNull(listener));
        // The view gets this presenter as soon as it is built, before start is called.
        this.view.setPresenter(this);
        subscriptions = new SubscriptionManager();
    }

    /**
     * Factory method create a {@link MediaItemPresenter} instance
     *
     * @param dataSource  the interface to load media from
     * @param view the media list view
     */
    public static MediaListPresenter create(MediaDataSource dataSource, MediaListView view,
            FolderChangeListener listener) {
        return new MediaListPresenter(dataSource, view, listener);
    }

    @Override
    public void start() {
        loadFolders();
    }

    @Override
    public void stop() {
        // Listeners are dropped here; a later start notifies only those added afterwards.
        listeners.clear();
        subscriptions.clear();
    }

    /**
     * show current folder content if {@link #currentFolder} is not null
     */
    public void loadFolders() {
        // Clears the subscriptions of the previous load before starting a new one.
        subscriptions.clear();

        // Reading and mapping run on the io scheduler and results arrive on the main thread, so
        // listeners and the view are called on the UI thread.
        RxSubscription subscription = dataSource.getFolders()
                .map(new MapFunction<List<Folder>, Folder>() {
                    @Override
                    public Folder call(List<Folder> folders) {
                        Folder destination = null;
                        // A null or empty list yields null, which onNext turns into the empty
                        // state.
                        if (folders == null || folders.size() == 0) {
                            // do nothing here
                        } else {
                            if (currentFolder == null) {
                                destination = folders.get(0);
                            } else {
                                // indexOf matches by equals: with folders [A, B, C] and
                                // currentFolder B, B is chosen; with currentFolder D, not in the
                                // list, A is chosen.
                                int index = folders.indexOf(currentFolder);
                                if (index == -1) {
                                    destination = folders.get(0);
                                } else {
                                    destination = folders.get(index);
                                }
                            }
                        }
                        return destination;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.getInstance())
                .subscribe(new RxObserver<Folder>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only EmptyDataException shows the empty state, but every error sends
                        // null to all listeners.
                        if (e instanceof EmptyDataException) {
                            view.showEmptyState();
                        }
                        for (FolderChangeListener folderChangeListener : listeners) {
                            folderChangeListener.onCurrentFolderChanged(null);
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Folder folder) {
                        // Listeners hear the chosen folder, null included, before the view is
                        // updated, so a change they make to currentFolder affects the check below.
                        for (FolderChangeListener folderChangeListener : listeners) {
                            folderChangeListener.onCurrentFolderChanged(folder);
                        }
                        if (folder == null) {
                            view.showEmptyState();
                        } else {
                            // Groups are shown only when no folder was current or the chosen one
                            // equals it; when currentFolder D falls back to A, nothing is shown
                            // unless currentFolder was changed to A in the meantime.
                            if (currentFolder == null || currentFolder.equals(folder)) {
                                view.showMediaGroups(folder.getImagesAndVideos());
                            }
                        }
                    }
                });

        subscriptions.add(subscription);
    }


    @Override
    public void onMediaItemClicked(View view, Media item) {
        // this.view is needed because the parameter named view shadows the field.
        this.view.animateMediaItem(view, item);
    }

    @Override
    public void onMediaSelected(Media item) {
        view.addMediaItem(item);
    }

    @Override
    public void onMediaRemoved(int originPosition, Media item) {
        view.removeMediaItem(originPosition, item);
    }

    @Override
    public void onMediaInserted(int originPosition, Media item) {
        view.insertMediaItem(originPosition, item);
    }
}
