/*
 * Keeps one process-wide static list of selected Media and keeps each item's selected flag in step
 * with membership: adding sets it to true, while removing and clearing set it to false. list()
 * returns the live backing list, so callers that change it directly skip these flag updates. The
 * index-based methods check bounds and quietly do nothing or return null on a bad index instead of
 * throwing.
 */
package com.yixia.videomaster.data.media;

import java.util.ArrayList;
import java.util.List;

public class SelectedMediaList {

    private static final String TAG = SelectedMediaList.class.getSimpleName();

    private static List<Media> sSelectedList = new ArrayList<>();

    public static List<Media> list() {
        return sSelectedList;
    }

    public static void add(Media media) {
        if (media != null) {
            media.setSelected(true);
            sSelectedList.add(media);
        }
    }

    /**
     * An index equal to the current size is accepted and appends at the end; any index outside
     * 0..size is ignored, and so is a null media.
     */
    public static void add(int index, Media media) {
        if (index < 0 || index > sSelectedList.size()) {
            return;
        }
        if (media != null) {
            media.setSelected(true);
            sSelectedList.add(index, media);
        }
    }

    /**
     * Every item's flag is set before any of them is added; a null list is ignored.
     */
    public static void addAll(List<Media> mediaList) {
        if (mediaList != null) {
            for (Media media : mediaList) {
                media.setSelected(true);
            }

            sSelectedList.addAll(mediaList);
        }
    }

    /**
     * Returns the position the item held before removal, found through equals, or -1 when the
     * media is null or not present. The flag is cleared even when the item was not in the list.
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

    /**
     * The flags are cleared before the list is emptied, because the items can no longer be reached
     * after clear.
     */
    public static void clear() {
        for (Media media : sSelectedList) {
            media.setSelected(false);
        }
        sSelectedList.clear();
    }

    /**
     * The flag is cleared on the element still at that index, then the same element is removed and
     * returned.
     */
    public static Media remove(int index) {
        if (index < 0 || index >= sSelectedList.size()) {
            return null;
        }

        sSelectedList.get(index).setSelected(false);

        return sSelectedList.remove(index);
    }

    public static Media get(int index) {
        if (index < 0 || index >= sSelectedList.size()) {
            return null;
        }

        return sSelectedList.get(index);
    }
}
