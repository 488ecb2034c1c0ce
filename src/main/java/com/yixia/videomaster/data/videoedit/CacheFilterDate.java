/*
 * Stores a list of strings in the user session as JSON under one fixed key. saveCache wraps the
 * list in a new instance and serializes it with Gson, and getCache reads the stored string back
 * and parses it.
 */
package com.yixia.videomaster.data.videoedit;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import unnamed.UserSession;

public class CacheFilterDate {
    private List<String> list = new ArrayList<>();

    public static final String PREF_KEY = "filter_date_cache";

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public static String toJson(final List<String> list) {
        final CacheFilterDate CacheDate = new CacheFilterDate();
        CacheDate.setList(list);
        Gson converter = new Gson();
        return converter.toJson(CacheDate);
    }

    public static CacheFilterDate fromJson(final String json) {
        Gson converter = new Gson();
        return converter.fromJson(json, CacheFilterDate.class);
    }

    public static void saveCache(List<String> clearCacheInfos) {
        UserSession.put(PREF_KEY, toJson(clearCacheInfos));
    }

    /**
     * Returns null when nothing was saved, because the session lookup defaults to an empty string.
     * Any other stored value is parsed into a new instance.
     */
    public static CacheFilterDate getCache() {
        String json = (String) UserSession.get(PREF_KEY, "");
        if (!("").equals(json)) {
            return fromJson(json);
        }
        return null;
    }

}
