/*
 * Fetches one page of fonts, 20 per request, from the FontCenter SDK. Its callback is turned into
 * an Observable that emits a single FontList and completes, or fails with the SDK message. The
 * subscribing thread prepares a Looper and blocks in Looper.loop until either callback quits it,
 * so that thread is held for the length of the request. Saving does nothing, because this source
 * only reads.
 */
package com.yixia.videomaster.data.font;

import android.os.Looper;

import com.xinmei365.fontsdk.FontCenter;
import com.xinmei365.fontsdk.bean.Font;
import com.xinmei365.fontsdk.callback.IHttpCallBack;
import com.yixia.videomaster.data.api.font.FontModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import rx.schedulers.Schedulers;
import unnamed.Emitter;
import unnamed.Backpressure;
import unnamed.Observable;
import unnamed.RxAction;

/**
 * 远程数据源
 */
public class FontRemoteDataSource implements FontDataSource {

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * keeps it from being created twice.
     */
    private static class Holder {
        static final FontRemoteDataSource INSTANCE = new FontRemoteDataSource();
    }

    public static FontRemoteDataSource getInstance() {
        return Holder.INSTANCE;
    }

    // Prevent direct instantiation.
    FontRemoteDataSource() {
    }

    @Override
    public Observable<FontList> getFonts(final int page) {
        // One FontList per getFonts call, filled in by whichever callback runs.
        final FontList fontList = new FontList();

        return Observable.create(new RxAction<Emitter<FontList>>() {
            @Override
            public void call(final Emitter<FontList> fontListEmitter) {
                // Must run before myLooper; prepare throws if this thread already has a looper.
                Looper.prepare();
                final Looper looper = Looper.myLooper();
                FontCenter.getInstance().getAllFontList(page, 20, new IHttpCallBack<ArrayList<Font>>() {
                    @Override
                    public void onSuccess(ArrayList<Font> obj) {
                        // A null result is still emitted, as a FontList with a null list, which
                        // isNoMoreData reports as the end of the data.
                        if (obj == null) {
                            fontList.list = null;
                            fontList.page = page;
                            fontListEmitter.onNext(fontList);
                        } else {
                            // Each SDK Font is wrapped in a FontModel, keeping the SDK order.
                            List<FontModel> list = new ArrayList<FontModel>();
                            for (Font font : obj) {
                                FontModel fontModel = new FontModel();
                                fontModel.setFont(font);
                                list.add(fontModel);
                            }
                            fontList.list = list;
                            fontList.page = page;
                            fontListEmitter.onNext(fontList);
                        }
                        fontListEmitter.onCompleted();
                        // Quitting ends Looper.loop below, so call returns and the thread can
                        // finish.
                        looper.quit();
                    }

                    @Override
                    public void onErr(int i, String s) {
                        // The list and page are set, but subscribers receive the error, not the
                        // FontList.
                        fontList.list = null;
                        fontList.page = page;
                        fontListEmitter.onError(new RuntimeException(s));
                        looper.quit();
                    }
                });
                // Blocks here until one of the callbacks quits the looper.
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

    @Override
    public void saveFonts(FontList fontList) {
        // Do nothing
    }

}
