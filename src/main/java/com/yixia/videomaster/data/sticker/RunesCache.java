/*
 * Keeps two bounded pools of rune objects, text stickers and drawable stickers, looked up by their
 * timeline Mark so an existing object can be handed back instead of building a new one. Both pools
 * live in one shared instance, and clear empties them together.
 */
package com.yixia.videomaster.data.sticker;

import com.yixia.videomaster.widget.timeline.Mark;

import java.util.LinkedList;

import unnamed.DrawableSticker;
import unnamed.StickerSubtitleRune;

public class RunesCache {
    private LinkedList<StickerSubtitleRune> mTextRunes;
    private LinkedList<DrawableSticker> mDrawableRunes;

    /**
     * Cap for each pool: once a pool holds 30 entries, further puts are dropped without notice.
     */
    private static final int FULL_SIZE = 30;

    private static class SingleTon {
        public static final RunesCache INSTANCE = new RunesCache();
    }

    RunesCache() {
        mTextRunes = new LinkedList<>();
        mDrawableRunes = new LinkedList<>();
    }

    public static RunesCache getInstance() {
        return SingleTon.INSTANCE;
    }

    /**
     * Linear search by Mark equality; the first match is removed from the pool and returned, or
     * null when nothing matches.
     */
    public StickerSubtitleRune getRecycleTextSticker(Mark mark) {
        if (!mTextRunes.isEmpty()) {
            for (int i = 0; i < mTextRunes.size(); i++) {
                StickerSubtitleRune textRune = mTextRunes.get(i);
                if (textRune.getMark().equals(mark)) {
                    mTextRunes.remove(i);
                    return textRune;
                }
            }
        }
        return null;
    }


    public void putbackTextRune(StickerSubtitleRune textRune) {
        if (!isTextRunesFull()) {
            mTextRunes.add(textRune);
        }
    }

    public int textRunesSize() {
        return mTextRunes.size();
    }

    private boolean isTextRunesFull() {
        return mTextRunes.size() >= FULL_SIZE;
    }

    /**
     * Unlike the text pool, a match here stays in the pool, so repeated calls for the same Mark
     * return the same object.
     */
    public DrawableSticker getRecyclerDrawableRune(Mark mark) {
        if (!mDrawableRunes.isEmpty()) {
            for (int i = 0; i < mDrawableRunes.size(); i++) {
                DrawableSticker drawableRune = mDrawableRunes.get(i);
                if (drawableRune.getMark().equals(mark)) {
                    return drawableRune;
                }
            }
        }
        return null;
    }

    public void saveDrawableRune(DrawableSticker rune) {
        if (!isDrawableRunesFull()) {
            mDrawableRunes.add(rune);
        }
    }

    public int drawableRunesSize() {
        return mDrawableRunes.size();
    }

    private boolean isDrawableRunesFull() {
        return mDrawableRunes.size() >= FULL_SIZE;
    }

    public void clear() {
        mTextRunes.clear();
        mDrawableRunes.clear();
    }
}
