/*
 * Fetches pages of fonts from the FontCenter SDK, 20 per page, and wraps each page as a FontList
 * of FontModel. getFonts returns an Observable that, on a new thread per subscription, prepares a
 * Looper, starts the SDK request with a callback and then loops until that callback quits the
 * looper. On success it emits one FontList for the page and completes; on failure it emits the
 * error. saveFonts does nothing, and one instance is shared through Holder.
 */
package com.yixia.videomaster.data.api.font;

import android.os.Looper;

import com.xinmei365.fontsdk.FontCenter;
import com.xinmei365.fontsdk.bean.Font;
import com.xinmei365.fontsdk.callback.IHttpCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import rx.schedulers.Schedulers;
import unnamed.Backpressure;
import unnamed.Emitter;
import unnamed.Observable;
import unnamed.RxAction;

/**
 * Get font model from remote.
 */
public class FontRemoteDataSource implements FontDataSource{

    FontRemoteDataSource() {
    }

    /**
     * Holder's static field is set when Holder is first used, so the instance is built on the
     * first getInstance call.
     */
    public static FontRemoteDataSource getInstance(){
        return Holder.INSTANCE;
    }

    @Override
    public Observable<FontList> getFonts(final int page) {
        final FontList fontList = new FontList();
        return Observable.create(new RxAction<Emitter<FontList>>() {
            @Override
            public void call(final Emitter<FontList> emitter) {
                // Preparing a looper lets Looper.loop below keep this thread alive until a
                // callback calls quit.
                Looper.prepare();
                final Looper looper = Looper.myLooper();
                FontCenter.getInstance().getAllFontList(page, 20,
                        new IHttpCallBack<ArrayList<Font>>() {

                            @Override
                            public void onSuccess(ArrayList<Font> fonts) {
                                // A null result still emits a FontList, with a null list, which
                                // FontList reads as no more data.
                                if (fonts == null) {
                                    fontList.list = null;
                                    fontList.page = page;
                                    emitter.onNext(fontList);
                                } else {
                                    // For 3 fonts, the page's list becomes 3 FontModel entries in
                                    // the order the SDK returned them.
                                    List<FontModel> data = new ArrayList<FontModel>();
                                    for (Font font : fonts) {
                                        FontModel model = new FontModel();
                                        model.setFont(font);
                                        data.add(model);
                                    }
                                    fontList.list = data;
                                    fontList.page = page;
                                    emitter.onNext(fontList);
                                }
                                emitter.onCompleted();
                                looper.quit();
                            }

                            @Override
                            public void onErr(int statusCode, String message) {
                                // An error emits no item; the stream ends with it.
                                fontList.list = null;
                                fontList.page = page;
                                emitter.onError(new RuntimeException(message));
                                looper.quit();
                            }
                        });
                // Blocks here and returns only after quit, after which the thread's runnable ends.
                Looper.loop();
            }
        }, Backpressure.DEFAULT)
                // Each request runs on a thread of its own, which ends once its looper quits: a
                // pooled thread would keep the quit looper, and the next prepare on it would throw.
                .subscribeOn(Schedulers.from(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        new Thread(command).start();
                    }
                }));
    }

    /**
     * Has no effect; FontRepository sends saved pages to its local source instead.
     */
    @Override
    public void saveFonts(FontList list) {
    }

    static class Holder {
        private Holder(){}
        static final FontRemoteDataSource INSTANCE = new FontRemoteDataSource();
    }
}
