/*
 * Three form-encoded POSTs to the service base URL for sticker subtitles, static sticker
 * categories and static stickers. Each returns a Retrofit Call, which sends nothing until the
 * caller executes or enqueues it.
 */
package com.yixia.videomaster.data.api.sticker;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface StickerService {

    /**
     * 获取贴纸信息
     */
    @FormUrlEncoded
    @POST("./")
    Call<StickerSubtitleInfoResult> getStickerSubtitles(@FieldMap Map<String, String> dataParams);

    /**
     * 获取静态贴纸分类
     */
    @FormUrlEncoded
    @POST("./")
    Call<StaticStickerCategoryResult> getStaticStickerCategory(@FieldMap Map<String, String> dataParams);

    /**
     * 获取静态贴纸
     */
    @FormUrlEncoded
    @POST("./")
    Call<StaticStickerInfoResult> getStaticStickers(@FieldMap Map<String, String> dataParams);
}
