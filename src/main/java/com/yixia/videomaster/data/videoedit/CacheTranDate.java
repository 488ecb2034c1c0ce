/*
 * Keeps a string list in the user session as JSON under its own key, apart from the filter cache.
 * saveCache serializes the list through toJson, and getCache turns the stored value back into an
 * instance through fromJson.
 */
package com.yixia.videomaster.data.videoedit;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import unnamed.UserSession;

public class CacheTranDate {
    private List<String> list = new ArrayList<>();

    public static final String PREF_KEY = "tran_date_cache";

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public static String toJson(final List<String> list) {
        final CacheTranDate CacheDate = new CacheTranDate();
        CacheDate.setList(list);
        Gson converter = new Gson();
        return converter.toJson(CacheDate);
    }

    public static CacheTranDate fromJson(final String json) {
        Gson converter = new Gson();
        return converter.fromJson(json, CacheTranDate.class);
    }

    public static void saveCache(List<String> clearCacheInfos) {
        UserSession.put(PREF_KEY, toJson(clearCacheInfos));
    }

    /**
     * Yields null when the key holds nothing, since the lookup falls back to an empty string. Any
     * other value is handed to Gson to rebuild the list.
     */
    public static CacheTranDate getCache() {
        String json = (String) UserSession.get(PREF_KEY, "");
        if (!("").equals(json)) {
            return fromJson(json);
        }
        return null;
    }
}
