/*
 * Keeps one static in-memory list of Draft objects that callers fill, read by index and clear for
 * the whole process; an out-of-range index returns null instead of throwing.
 */
package com.yixia.videomaster.data.drafts;

import java.util.ArrayList;
import java.util.List;

/**
 * Cache for drafts
 */
public class DraftList {

    private static List<Draft> sDraftList = new ArrayList<>();

    public static List<Draft> list() {
        // Returns the live list itself, so changes made through it are seen by every other caller.
        return sDraftList;
    }

    public static void addAll(List<Draft> list) {
        if (list != null) {
            sDraftList.addAll(list);
        }
    }

    public static void clear() {
        sDraftList.clear();
    }

    public static Draft remove(int index) {
        if (index < 0 || index >= sDraftList.size()) {
            return null;
        } else {
            return sDraftList.remove(index);
        }
    }

    public static Draft get(int index) {
        if (index < 0 || index >= sDraftList.size()) {
            return null;
        } else {
            return sDraftList.get(index);
        }
    }
}
