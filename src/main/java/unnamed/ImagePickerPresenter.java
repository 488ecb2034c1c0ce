/*
 * Loads the device's images through an ImageDataSource and hands each emitted list to a
 * PhotoPickerView. Building the presenter registers it with the view, so a caller of create has no
 * further wiring to do. start runs the load on the io scheduler and delivers results on the main
 * thread. start and stop share one SubscriptionManager: start clears it before adding the new
 * subscription, and stop clears it again.
 */
package unnamed;

import android.util.Log;

import com.yixia.videomaster.data.media.ImageDataSource;
import com.yixia.videomaster.data.media.Media;

import rx.schedulers.Schedulers;

import java.util.List;

public class ImagePickerPresenter implements PhotoPickerPresenter {
    static final String TAG = ImagePickerPresenter.class.getSimpleName();

    PhotoPickerView view;
    private ImageDataSource dataSource;
    private SubscriptionManager subscriptions;

    public static ImagePickerPresenter create(ImageDataSource dataSource, PhotoPickerView view) {
        return new ImagePickerPresenter(dataSource, view);
    }

    private ImagePickerPresenter(ImageDataSource dataSource, PhotoPickerView view) {
        this.dataSource = Preconditions.checkNotNull(dataSource);
        this.view = Preconditions.checkNotNull(view);
        // Hands the view this presenter through setPresenter, so callers of create don't wire it
        // themselves.
        this.view.setPresenter(this);
        this.subscriptions = new SubscriptionManager();
    }

    @Override
    public void start() {
        // Cleared first so that a repeated start, such as each onStart of the fragment, begins
        // from an empty set before adding its new subscription.
        subscriptions.clear();

        RxSubscription subscription = dataSource.getImages()
                .observeOn(MainThreadScheduler.getInstance())
                .subscribeOn(Schedulers.io())
                .subscribe(new RxObserver() {
                    @Override
                    public void onNext(Object o) {
                        // The source emits untyped objects and each one is cast to List<Media>, so
                        // any other payload throws ClassCastException here.
                        List<Media> imageList = (List<Media>) o;
                        view.showImages(imageList);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        String tag = TAG;
                        // Errors are only logged; the view gets no call and keeps showing whatever
                        // it had.
                        Log.e(tag, new StringBuilder("loadImages, onError: ").append(e != null ?
                                e.toString() : "").toString(), e);
                    }
                });

        subscriptions.add(subscription);
    }

    @Override
    public void stop() {
        subscriptions.clear();
    }
}
