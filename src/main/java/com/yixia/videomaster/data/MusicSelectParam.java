/*
 * Keeps two static int selections, one for the kind of audio being chosen and one for the music
 * source, each with a plain getter and setter that accept any int.
 */
package com.yixia.videomaster.data;

public class MusicSelectParam {

    public static final int MUSIC_BACKGROUND = 0;
    public static final int SOUND_EFFECT = 1;
    public static final int RECORDING = 2;

    public static final int MUSIC_ONLINE = 0;
    public static final int MUSIC_MY = 1;
    public static final int MUSIC_LOCITION = 2;

    /**
     * Both start at 0 and, being static, a value set by one caller is seen by every later reader
     * in the process until it is set again.
     */
    private static int selectMusicType = 0;
    private static int searchMusicType = 0;

    public static int getSearchMusicType() {
        return searchMusicType;
    }

    public static void setSearchMusicType(int searchMusicType) {
        MusicSelectParam.searchMusicType = searchMusicType;
    }


    public static int getSelectMusicType() {
        return selectMusicType;
    }

    public static void setSelectMusicType(int selectMusicType) {
        MusicSelectParam.selectMusicType = selectMusicType;
    }
}
