/*
 * Relays a song chosen in the online music list to the musicSelectListener of the
 * MusicSelectOnlineLayout given at construction, so that listener must be set before any selection
 * arrives.
 */
package com.yixia.videomaster.ui.dubbing.widget;

import com.yixia.videomaster.data.api.music.MusicResultData;

import unnamed.MusicItemSelectListener;

public final class MusicSearchResultListener implements MusicItemSelectListener {
    final MusicSelectOnlineLayout layout;

    public MusicSearchResultListener(MusicSelectOnlineLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onMusicSelected(MusicResultData music, int position) {
        this.layout.musicSelectListener.onMusicSelected(music, position);
    }
}
