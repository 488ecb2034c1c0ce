package com.yixia.videomaster.ui.dubbing.widget;

import com.yixia.videomaster.data.api.music.MusicResultData;

import unnamed.MusicSelectListener2;

/**
 * Forwards adapter selections to the layout's musicSelectListener. That listener is read at call
 * time and must be set before any selection arrives.
 */
public final class MusicSelectOnlineLayoutListener implements MusicSelectListener2 {
    final MusicSelectOnlineLayout musicSelectOnlineLayout;

    public MusicSelectOnlineLayoutListener(MusicSelectOnlineLayout paramMusicSelectOnlineLayout) {
        this.musicSelectOnlineLayout = paramMusicSelectOnlineLayout;
    }

    @Override
    public final void onMusicSelected(MusicResultData paramMusicResultData, int paramInt) {
        this.musicSelectOnlineLayout.musicSelectListener.onMusicSelected(paramMusicResultData, paramInt);
    }
}
