package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/**
 * A one-shot timer: emits 0 on the main looper one unit of time after it is subscribed to, so a
 * callback from another thread (the GL thread, for one) reaches the UI there.
 */
public class Timer {

    public static Observable<Long> delay(final TimeUnit unit) {
        return Observable.create(new OnSubscribe<Long>() {
            @Override
            public void call(final ResultSubscriber<? super Long> subscriber) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(0L);
                            subscriber.onCompleted();
                        }
                    }
                }, unit.toMillis(1));
            }
        });
    }
}
