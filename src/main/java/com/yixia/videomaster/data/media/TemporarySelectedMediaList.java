/*
 * Holds a second static selection list with the same flag-syncing add, remove and clear logic as
 * the main one. intersection copies this selection onto a caller's list, and a static show flag
 * (default true) controls it. It sets flags on equal items in the caller's list and never adds or
 * removes members of either list.
 */
package com.yixia.videomaster.data.media;

import java.util.ArrayList;
import java.util.List;

public class TemporarySelectedMediaList {

    private static List<Media> sSelectedList = new ArrayList<>();
    /**
     * When false, intersection does nothing; it stays in force until set again.
     */
    private static boolean sShowSelectedMediaList = true;

    public static List<Media> list() {
        return sSelectedList;
    }

    public static void add(Media media) {
        if (media != null) {
            media.setSelected(true);
            sSelectedList.add(media);
        }
    }

    public static void addAll(List<Media> mediaList) {
        if (mediaList != null) {
            for (Media media : mediaList) {
                media.setSelected(true);
            }

            sSelectedList.addAll(mediaList);
        }
    }

    /**
     * Returns the former index, or -1 when the media is null or absent; the flag is cleared either
     * way.
     */
    public static int remove(Media media) {
        int index = -1;
        if (media != null) {
            media.setSelected(false);

            index = sSelectedList.indexOf(media);
            if (!sSelectedList.remove(media)) {
                index = -1;
            }
        }
        return index;
    }

    public static void clear() {
        for (Media media : sSelectedList) {
            media.setSelected(false);
        }
        sSelectedList.clear();
    }

    public static Media remove(int index) {
        if (index < 0 || index >= sSelectedList.size()) {
            return null;
        }

        sSelectedList.get(index).setSelected(false);

        return sSelectedList.remove(index);
    }

    /**
     * For each held item, indexOf finds only the first equal entry in mediaList, so later
     * duplicates stay unmarked. Entries that match nothing keep whatever flag they already had.
     * Example: held [A], mediaList [B, A, A] gives only index 1 set to true.
     */
    public static void intersection(List<Media> mediaList) {
        if (sShowSelectedMediaList) {
            for (Media selectedMedia : sSelectedList) {
                int indexOfMedia = mediaList.indexOf(selectedMedia);
                if (indexOfMedia != -1) {
                    mediaList.get(indexOfMedia).setSelected(true);
                }
            }
        }
    }

    public static void setShowSelectedMediaList(boolean showSelectedMediaList) {
        sShowSelectedMediaList = showSelectedMediaList;
    }
}
