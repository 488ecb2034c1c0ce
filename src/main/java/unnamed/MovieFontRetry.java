/*
 * Same reselection as MovieFontApplier, but stored by MarkStyleUpdater.onFontShown as the font
 * page is created, and reaching the fragment through that updater.
 */
package unnamed;

import com.yixia.videomaster.data.sticker.MovieSubtitleMark;

final class MovieFontRetry implements FontRefreshCallback {
    final MarkStyleUpdater updater;
    final MovieSubtitleMark movieMark;

    MovieFontRetry(MarkStyleUpdater updater, MovieSubtitleMark movieMark) {
        this.updater = updater;
        this.movieMark = movieMark;
    }

    @Override
    public void onFontsRefreshed() {
        updater.fragment.fontsLayout.selectFont(movieMark.getFontId());
    }
}
