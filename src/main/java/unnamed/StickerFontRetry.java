/*
 * Sticker counterpart of MovieFontRetry: stored by MarkStyleUpdater.onFontShown as the font page
 * is created, it reselects the mark's font id on each refresh.
 */
package unnamed;

import com.yixia.videomaster.data.sticker.StickerSubtitleMark;

final class StickerFontRetry implements FontRefreshCallback {
    final MarkStyleUpdater updater;
    final StickerSubtitleMark stickerMark;

    StickerFontRetry(MarkStyleUpdater updater, StickerSubtitleMark stickerMark) {
        this.updater = updater;
        this.stickerMark = stickerMark;
    }

    @Override
    public void onFontsRefreshed() {
        updater.fragment.fontsLayout.selectFont(stickerMark.getFontId());
    }
}
