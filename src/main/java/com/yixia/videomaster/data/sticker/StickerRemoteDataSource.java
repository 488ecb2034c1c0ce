/*
 * Wraps two paged backend requests in observables. Each call builds a parameter map with the
 * method name, the page and a fixed page size, then runs the sticker service request synchronously
 * inside the callable and wraps the body in a page object. A missing body or data gives a page
 * whose list is null rather than an error, so callers can tell a failed fetch from an empty page.
 * One shared instance is reached through getInstance.
 */
package com.yixia.videomaster.data.sticker;

import com.yixia.videomaster.data.api.ParameterMap;
import com.yixia.videomaster.data.api.ServiceGenerator;
import com.yixia.videomaster.data.api.sticker.StaticStickerInfoResult;
import com.yixia.videomaster.data.api.sticker.StickerSubtitleInfoResult;

import java.util.concurrent.Callable;

import unnamed.Observable;

/**
 * Pages of stickers from the backend (methods decal_list and decal_text_list), 20 a page.
 */
public class StickerRemoteDataSource {

    private static final StickerRemoteDataSource INSTANCE = new StickerRemoteDataSource();

    public static StickerRemoteDataSource getInstance() {
        return INSTANCE;
    }

    public Observable<StaticStickerList> getStaticSticker(final int page, final String categoryId) {
        return Observable.fromCallable(new Callable<StaticStickerList>() {
            @Override
            public StaticStickerList call() throws Exception {
                ParameterMap map = pageMap("decal_list", page);
                map.put("category_id", categoryId);
                StaticStickerInfoResult result = ServiceGenerator.getInstance().getStickerService()
                        .getStaticStickers(map.transformMap()).execute().body();
                StaticStickerList list = new StaticStickerList();
                list.page = page;
                // categoryId is parsed only after the request has returned, so a non-numeric or
                // null id still sends the request and then throws NumberFormatException from
                // call().
                list.category_id = Integer.parseInt(categoryId);
                list.list = result == null || result.getData() == null ? null : result.getData().getList();
                return list;
            }
        });
    }

    public Observable<StickerSubtitleList> getStickerSubtitle(final int page) {
        return Observable.fromCallable(new Callable<StickerSubtitleList>() {
            @Override
            public StickerSubtitleList call() throws Exception {
                StickerSubtitleInfoResult result = ServiceGenerator.getInstance().getStickerService()
                        .getStickerSubtitles(pageMap("decal_text_list", page).transformMap()).execute().body();
                StickerSubtitleList list = new StickerSubtitleList();
                list.page = page;
                list.list = result == null || result.getData() == null ? null : result.getData().getList();
                return list;
            }
        });
    }

    private static ParameterMap pageMap(String method, int page) {
        ParameterMap map = new ParameterMap();
        map.put("method", method);
        map.put("page", String.valueOf(page));
        // page_num is fixed at "20" for both lists, while page is sent as given; for example, page
        // 3 is sent as "3".
        map.put("page_num", "20");
        return map;
    }
}
