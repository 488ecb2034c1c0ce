/*
 * Builds retrofit service proxies for the app's backend and for arbitrary pages. Each getter asks
 * backend() for a Retrofit, which is cached under a lock and rebuilt only when the configured base
 * URL differs from the cached one. Every Retrofit shares one OkHttpClient, the Gson converter and
 * ObservableCallAdapterFactory, which makes service methods return the app's Observable. Such an
 * Observable runs its HTTP call synchronously on the subscribing thread.
 */
package com.yixia.videomaster.data.api;

import android.os.Handler;
import android.os.Looper;

import com.yixia.videomaster.data.api.detect.DetectVideoService;
import com.yixia.videomaster.data.api.detect.HtmlSourceCodeService;
import com.yixia.videomaster.data.api.feedback.FeedbackService;
import com.yixia.videomaster.data.api.music.MusicService;
import com.yixia.videomaster.data.api.profile.ProfileService;
import com.yixia.videomaster.data.api.setting.SettingService;
import com.yixia.videomaster.data.api.share.ShareService;
import com.yixia.videomaster.data.api.sticker.StickerService;
import com.yixia.videomaster.data.api.upload.QiniuService;
import com.yixia.videomaster.data.api.works.WorkService;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.Observable;
import unnamed.OnSubscribe;
import unnamed.ResultSubscriber;
import unnamed.RxSubscription;

/**
 * Builds the retrofit services of the backend. Their base URL is the system property
 * videomaster.server (by default the backend stand-in on this machine's port 8765); it is read on
 * every call, so a changed setting holds from the next service on.
 */
public class ServiceGenerator {

    /** The setting that names the backend's base URL. */
    public static final String SERVER_PROPERTY = "videomaster.server";
    /**
     * Used when the property is unset; it already ends in '/', so getServerUrl returns it
     * unchanged.
     */
    static final String DEFAULT_SERVER = "http://127.0.0.1:8765/";

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final ServiceGenerator INSTANCE = new ServiceGenerator();

    /**
     * Every Retrofit built here, including the per-page ones, shares this client and so its
     * connection pool and thread pool.
     */
    private final OkHttpClient client = new OkHttpClient();
    /** Delivers the callbacks of enqueued calls on the main thread, as retrofit does on Android. */
    private final Executor mainThread = new Executor() {
        @Override
        public void execute(Runnable command) {
            // Creates a new Handler on the main looper for each command; the callback runs on a
            // later main-thread turn, never inline.
            new Handler(Looper.getMainLooper()).post(command);
        }
    };
    /**
     * Read and replaced only inside the synchronized backend().
     */
    private Retrofit retrofit;

    private ServiceGenerator() {
    }

    public static ServiceGenerator getInstance() {
        return INSTANCE;
    }

    /** The backend's base URL, ending in '/'. */
    public static String getServerUrl() {
        // The property is read on every call; with no property set this yields DEFAULT_SERVER.
        String url = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        return url.endsWith("/") ? url : url + "/";
    }

    public MusicService getMusicService() {
        // Each call creates a new service proxy; the proxies hold no state, so callers may keep
        // one or ask again.
        return backend().create(MusicService.class);
    }

    public SettingService getSettingService() {
        return backend().create(SettingService.class);
    }

    public StickerService getStickerService() {
        return backend().create(StickerService.class);
    }

    public FeedbackService getFeedbackService() {
        return backend().create(FeedbackService.class);
    }

    public ProfileService getProfileService() {
        return backend().create(ProfileService.class);
    }

    public ShareService getShareService() {
        return backend().create(ShareService.class);
    }

    public WorkService getWorkService() {
        return backend().create(WorkService.class);
    }

    public QiniuService getQiniuService() {
        return backend().create(QiniuService.class);
    }

    public DetectVideoService getDetectVideoService() {
        return backend().create(DetectVideoService.class);
    }

    /**
     * A service that posts to the given page itself.
     */
    public HtmlSourceCodeService getSourceCodeService(String url) {
        return build(url.endsWith("/") ? url : url + "/").create(HtmlSourceCodeService.class);
    }

    /**
     * Synchronized so two threads that find the cache stale do not both build and overwrite it.
     */
    private synchronized Retrofit backend() {
        String url = getServerUrl();
        // Rebuilds when nothing is cached yet or the setting now names a different URL than the
        // cached Retrofit's base.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(url)) {
            retrofit = build(url);
        }
        return retrofit;
    }

    private Retrofit build(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .callbackExecutor(mainThread)
                .addCallAdapterFactory(new ObservableCallAdapterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Lets a service method return the app's Observable: each subscriber
     * runs the call on its own thread, gets the body, or the whole Response when the method asks
     * for one; an HTTP error status arrives as HttpException, a network failure as its
     * IOException.
     */
    public static final class ObservableCallAdapterFactory extends CallAdapter.Factory {

        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // Returning null tells retrofit this factory does not handle the return type, so it
            // tries the next registered factory.
            if (getRawType(returnType) != Observable.class) {
                return null;
            }
            // A raw Observable with no type argument is treated as Observable<Object>.
            Type itemType = returnType instanceof ParameterizedType
                    ? getParameterUpperBound(0, (ParameterizedType) returnType) : Object.class;
            final boolean wholeResponse = getRawType(itemType) == Response.class;
            // Examples: Observable<Foo> gives body type Foo; Observable<Response<Foo>> gives Foo
            // with wholeResponse set; a raw Observable<Response> falls back to ResponseBody.
            final Type bodyType = !wholeResponse ? itemType : itemType instanceof ParameterizedType
                    ? getParameterUpperBound(0, (ParameterizedType) itemType) : ResponseBody.class;
            return new CallAdapter<Object, Object>() {
                @Override
                public Type responseType() {
                    return bodyType;
                }

                @Override
                public Object adapt(final Call<Object> call) {
                    return Observable.create(new OnSubscribe<Object>() {
                        @Override
                        public void call(ResultSubscriber<? super Object> subscriber) {
                            // A retrofit Call can be executed only once, so each subscription runs
                            // its own clone and the Observable can be subscribed to again.
                            final Call<Object> running = call.clone();
                            subscriber.add(new RxSubscription() {
                                @Override
                                public void unsubscribe() {
                                    // Cancelling makes a blocked execute() throw, and
                                    // isUnsubscribed then reports true, so that error is not
                                    // delivered.
                                    running.cancel();
                                }

                                @Override
                                public boolean isUnsubscribed() {
                                    return running.isCanceled();
                                }
                            });
                            Response<Object> response;
                            try {
                                // Blocks the subscribing thread until the response arrives or the
                                // call fails.
                                response = running.execute();
                            } catch (Throwable e) {
                                if (!subscriber.isUnsubscribed()) {
                                    subscriber.onError(e);
                                }
                                return;
                            }
                            // A result that arrives after the subscriber unsubscribed is dropped
                            // without any callback.
                            if (subscriber.isUnsubscribed()) {
                                return;
                            }
                            if (wholeResponse) {
                                // Delivered whatever the status code, so callers asking for
                                // Response must check isSuccessful themselves.
                                subscriber.onNext(response);
                            } else if (response.isSuccessful()) {
                                subscriber.onNext(response.body());
                            } else {
                                subscriber.onError(new HttpException(response));
                                // Returns so onCompleted never follows onError.
                                return;
                            }
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onCompleted();
                            }
                        }
                    });
                }
            };
        }
    }
}
