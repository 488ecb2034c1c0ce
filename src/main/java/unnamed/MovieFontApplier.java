/*
 * Reselects the movie mark's font id in the style fragment's font list when fonts are refreshed;
 * onMarkSelected stores it as fontsLayout.callback when the font page already exists.
 */
package unnamed;

import com.yixia.videomaster.data.sticker.MovieSubtitleMark;

final class MovieFontApplier implements FontRefreshCallback {
    final SubtitleStyleFragment fragment;
    final MovieSubtitleMark movieMark;

    MovieFontApplier(SubtitleStyleFragment fragment, MovieSubtitleMark movieMark) {
        this.fragment = fragment;
        this.movieMark = movieMark;
    }

    @Override
    public void onFontsRefreshed() {
        fragment.fontsLayout.selectFont(movieMark.getFontId());
    }
}
