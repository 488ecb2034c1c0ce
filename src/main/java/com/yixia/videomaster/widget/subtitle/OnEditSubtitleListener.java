package com.yixia.videomaster.widget.subtitle;

/**
 * Taps and deletion on the movie subtitle shown over the video.
 */
public interface OnEditSubtitleListener {

    void onSingleTapMovieSubtitle(SubtitleView subtitleView);

    void onDoubleTapMovieSubtitle(SubtitleView subtitleView);

    void onDeleteMovieSubtitle(SubtitleView subtitleView);
}
