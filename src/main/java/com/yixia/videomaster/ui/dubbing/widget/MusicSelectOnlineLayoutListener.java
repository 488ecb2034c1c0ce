/*
 * Forwards each onMusicSelected call, with its music item and list position unchanged, to the
 * musicSelectListener of the MusicSelectOnlineLayout given at construction; that listener is read
 * on every call and must be non-null by then.
 */
package com.yixia.videomaster.ui.dubbing.widget;

import com.yixia.videomaster.data.api.music.MusicResultData;

import unnamed.MusicItemSelectListener;

public final class MusicSelectOnlineLayoutListener implements MusicItemSelectListener {
    final MusicSelectOnlineLayout musicSelectOnlineLayout;

    public MusicSelectOnlineLayoutListener(MusicSelectOnlineLayout layout) {
        this.musicSelectOnlineLayout = layout;
    }

    @Override
    public final void onMusicSelected(MusicResultData music, int position) {
        this.musicSelectOnlineLayout.musicSelectListener.onMusicSelected(music, position);
    }
}
