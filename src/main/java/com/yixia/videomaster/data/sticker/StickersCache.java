package com.yixia.videomaster.data.sticker;

import com.yixia.videomaster.widget.timeline.Mark;

import java.util.LinkedList;

import unnamed.DrawableOverlayItem;
import unnamed.TextOverlayItem;

/**
 * Pool of the sticker overlays built for marks, so a sticker layout rebuilt for the same marks
 * reuses them. Each list holds at most 30.
 */
public class StickersCache {
    private static final int FULL_SIZE = 30;
    private static final StickersCache INSTANCE = new StickersCache();

    private final LinkedList<TextOverlayItem> textStickers = new LinkedList<>();
    private final LinkedList<DrawableOverlayItem> drawableStickers = new LinkedList<>();

    public static StickersCache getInstance() {
        return INSTANCE;
    }

    /** Removes and returns the text overlay of an equal mark, or null. */
    public TextOverlayItem getRecycleTextSticker(Mark mark) {
        for (int i = 0; i < textStickers.size(); i++) {
            if (textStickers.get(i).getMark().equals(mark)) {
                return textStickers.remove(i);
            }
        }
        return null;
    }

    public void putbackTextSticker(TextOverlayItem item) {
        if (textStickers.size() < FULL_SIZE) {
            textStickers.add(item);
        }
    }

    public int textStickersSize() {
        return textStickers.size();
    }

    /** Returns the image overlay of an equal mark, which stays pooled, or null. */
    public DrawableOverlayItem getRecyclerDrawableSticker(Mark mark) {
        for (DrawableOverlayItem item : drawableStickers) {
            if (item.getMark().equals(mark)) {
                return item;
            }
        }
        return null;
    }

    public void saveDrawableSticker(DrawableOverlayItem item) {
        if (drawableStickers.size() < FULL_SIZE && !drawableStickers.contains(item)) {
            drawableStickers.add(item);
        }
    }

    public int drawableStickersSize() {
        return drawableStickers.size();
    }

    public void clear() {
        textStickers.clear();
        drawableStickers.clear();
    }
}
