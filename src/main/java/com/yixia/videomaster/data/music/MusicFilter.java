/*
 * Accepts only file names that end in ".mp3", for directory listings; the stored data source is
 * not used by accept.
 */
package com.yixia.videomaster.data.music;

import java.io.File;
import java.io.FilenameFilter;

class MusicFilter implements FilenameFilter {
    final MusicSystemDataSource dataSource;

    MusicFilter(MusicSystemDataSource source) {
        this.dataSource = source;
    }

    @Override
    public boolean accept(File dir, String name) {
        // The test is case-sensitive, so "song.MP3" is rejected.
        return name.endsWith(".mp3");
    }
}
