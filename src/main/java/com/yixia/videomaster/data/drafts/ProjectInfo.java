/*
 * Keeps the project being edited in static fields: per-clip EditInfo entries, an output ratio
 * code, music, effect, record, sticker and subtitle lists, title settings and splice state. toJson
 * copies the statics into the instance fields of a new ProjectInfo and serializes it with Gson,
 * because Gson skips static fields. fromJson reverses this and overwrites the statics. toJson
 * carries neither the title info, the splice ratio nor the splice cells. The clip helpers keep
 * list positions matching clip indices, and new entries take their trim end from VideoEditManager
 * at that index.
 */
package com.yixia.videomaster.data.drafts;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.data.music.MusicMark;
import com.yixia.videomaster.data.sticker.MovieSubtitleMark;
import com.yixia.videomaster.data.sticker.StaticStickerMark;
import com.yixia.videomaster.data.sticker.StickerSubtitleMark;

import java.util.ArrayList;
import java.util.List;

import android.util.SparseArray;

import com.google.gson.Gson;

public class ProjectInfo {

    /**
     * Stays null until addEditInfo or fromJson fills it, which is why the helpers below check for
     * null.
     */
    public static List<EditInfo> sEditInfoList;
    // 0 = original, 1 = 4:3, 3 = 16:9, 4 = 9:16
    public static int sRatio = 0;
    public static List<MusicMark> sBackgroundMusicList;
    public static List<MusicMark> sSoundEffectList;
    public static List<MusicMark> sRecordList;
    public static List<StickerSubtitleMark> sStickerSubtitleList;
    public static List<MovieSubtitleMark> sMovieSubtitleList;
    public static List<StaticStickerMark> sStaticStickerList;
    /** The project's title clip settings; with a title in use, clip 0 is the title. */
    public static EditTitleInfo sEditTitleInfo = new EditTitleInfo();
    /** The splice project: its frame's ratio, its filled cells by index and its music. */
    public static float sSpliceRatio = 1.0f;
    public static SparseArray<Splice> sSpliceArray = new SparseArray<>();
    public static List<MusicMark> sSpliceBGMusicList;

    /**
     * Instance mirror of the static state; used only as the object Gson reads and writes.
     */
    public List<EditInfo> editInfoList;
    public int ratio;
    public List<MusicMark> backgroundMusicList;
    public List<MusicMark> soundEffectList;
    public List<MusicMark> recordList;
    public List<StickerSubtitleMark> stickerSubtitleList;
    public List<MovieSubtitleMark> movieSubtitleList;
    public List<StaticStickerMark> staticStickerList;
    public List<MusicMark> spliceBGMusicList;

    /**
     * Assigns references, not copies, so the JSON reflects the static lists at the moment of the
     * call. Gson leaves null lists out of the output.
     */
    public static String toJson() {
        ProjectInfo weaver = new ProjectInfo();
        weaver.ratio = sRatio;
        weaver.stickerSubtitleList = sStickerSubtitleList;
        weaver.movieSubtitleList = sMovieSubtitleList;
        weaver.backgroundMusicList = sBackgroundMusicList;
        weaver.staticStickerList = sStaticStickerList;
        weaver.editInfoList = sEditInfoList;
        weaver.soundEffectList = sSoundEffectList;
        weaver.recordList = sRecordList;
        weaver.spliceBGMusicList = sSpliceBGMusicList;
        return new Gson().toJson(weaver);
    }

    public static ProjectInfo fromJson(String json) {
        // Fields missing from the JSON come back as null lists or ratio 0. They still overwrite
        // the statics, so an older draft clears any list it lacks.
        ProjectInfo weaver = new Gson().fromJson(json, ProjectInfo.class);
        sRatio = weaver.ratio;
        sStickerSubtitleList = weaver.stickerSubtitleList;
        sMovieSubtitleList = weaver.movieSubtitleList;
        sBackgroundMusicList = weaver.backgroundMusicList;
        sStaticStickerList = weaver.staticStickerList;
        sEditInfoList = weaver.editInfoList;
        sSoundEffectList = weaver.soundEffectList;
        sRecordList = weaver.recordList;
        sSpliceBGMusicList = weaver.spliceBGMusicList;
        return weaver;
    }

    /**
     * Turns the ratio code into a frame ratio, for example code 3 gives 16/9 ≈ 1.778. Code 0 and
     * any code not listed, such as 2, give 1.0.
     */
    public static float getFrameRatio() {
        if (sRatio == 0) return 1.0f;
        if (sRatio == 1) return 4 / 3f;
        if (sRatio == 3) return 16 / 9f;
        if (sRatio == 4) return 9 / 16f;
        return 1.0f;
    }

    public static int getVideoOutputRatio() {
        return sRatio;
    }

    /**
     * Inverse of getFrameRatio using exact float equality. The caller must pass the same
     * expression, for example 16 / 9f; a value such as 1.7777f matches nothing and falls back to
     * code 0.
     */
    public static void setVideoOutputRatio(float ratio) {
        if (ratio == 1.) {
            sRatio = 0;
        } else if (ratio == 16 / 9f) {
            sRatio = 3;
        } else if (ratio == 4 / 3f) {
            sRatio = 1;
        } else if (ratio == 9 / 16f) {
            sRatio = 4;
        } else {
            sRatio = 0;
        }
    }

    /**
     * Clears the clip list, the sticker, subtitle, music, effect and record lists, and the ratio.
     * It leaves the title info, the splice ratio, the splice cells and sSpliceBGMusicList
     * untouched.
     */
    public static void reset() {
        sStickerSubtitleList = null;
        sMovieSubtitleList = null;
        sBackgroundMusicList = null;
        sStaticStickerList = null;
        sEditInfoList = null;
        sSoundEffectList = null;
        sRecordList = null;
        sRatio = 0;
    }

    /// Splice

    /** A new splice project: its frame's ratio, and no cell filled yet. */
    public static void setSpliceRatio(float ratio) {
        sSpliceRatio = ratio;
        // Replacing the array starts the new splice project with no cells filled, dropping any
        // from the last one.
        sSpliceArray = new SparseArray<>();
    }

    public static SparseArray<Splice> getSpliceArray() {
        return sSpliceArray;
    }

    public static void addSplice(int index, Splice splice) {
        // put replaces any cell already stored at that index.
        sSpliceArray.put(index, splice);
    }

    public static void deleteSplice(int index) {
        // SparseArray.remove does nothing for an index with no cell.
        sSpliceArray.remove(index);
    }

    /// Edit info

    public static void addEditInfo() {
        if (sEditInfoList == null) sEditInfoList = new ArrayList<>();
        EditInfo newEditInfo = new EditInfo();

        // Uses the list size before the add as the index, for example 3 entries ask the engine for
        // clip 3 and the new entry lands at 3. The engine's clip must therefore already exist at
        // that index.
        newEditInfo.setTrimOut(VideoEditManager.getClipTrimOut(sEditInfoList.size()));

        sEditInfoList.add(newEditInfo);
    }

    public static void addEditInfo(int clipIndex) {
        // Negative indexes are ignored, and indexes past the end are clamped to an append, for
        // example size 2 with index 5 inserts at 2. The trim end is then requested for the clamped
        // index.
        if (clipIndex < 0) return;
        if (sEditInfoList == null) sEditInfoList = new ArrayList<>();
        if (clipIndex > sEditInfoList.size()) clipIndex = sEditInfoList.size();
        EditInfo newEditInfo = new EditInfo();

        newEditInfo.setTrimOut(VideoEditManager.getClipTrimOut(clipIndex));
        sEditInfoList.add(clipIndex, newEditInfo);
    }

    public static void deleteEditInfo(int clipIndex) {
        if (sEditInfoList == null) return;
        // Indexes outside 0..size-1 are ignored rather than thrown.
        if (clipIndex < 0 || clipIndex >= sEditInfoList.size()) return;
        sEditInfoList.remove(clipIndex);
    }

    public static void copyEditInfo(EditInfo info, int clipIndex) {
        if (info == null || sEditInfoList == null || sEditInfoList.size() == 0) return;
        // The copy goes right after clipIndex. Only -1 is filtered out, so clipIndex must be
        // 0..size-1; other values let List.add throw.
        if (clipIndex == -1) return;
        EditInfo copyInfo = info.copy();
        sEditInfoList.add(clipIndex + 1, copyInfo);
    }

    /**
     * Works like a remove followed by an insert. The entries between the two indexes shift one
     * place toward fromIndex, then the moved entry is placed at toIndex.
     */
    public static void moveEditInfo(int fromIndex, int toIndex) {
        if (sEditInfoList == null || sEditInfoList.size() == 0) return;
        if (fromIndex < 0 || fromIndex >= sEditInfoList.size()) return;
        if (toIndex < 0 || toIndex >= sEditInfoList.size()) return;
        if (fromIndex == toIndex) return;

        EditInfo editInfo = sEditInfoList.get(fromIndex);

        int step = fromIndex < toIndex ? 1 : -1;
        while (fromIndex != toIndex) {
            sEditInfoList.set(fromIndex, sEditInfoList.get(fromIndex + step));
            fromIndex = fromIndex + step;
        }

        sEditInfoList.set(toIndex, editInfo);
    }

    /**
     * Returns null for a missing list or an out-of-range index, so callers must check before using
     * the result.
     */
    public static EditInfo getEditInfo(int clipIndex) {
        if (sEditInfoList == null || sEditInfoList.size() == 0) return null;
        if (clipIndex < 0 || clipIndex >= sEditInfoList.size()) return null;
        return sEditInfoList.get(clipIndex);
    }
}
