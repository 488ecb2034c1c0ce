/*
 * Reselects the sticker mark's font id in the style fragment's font list after a font refresh;
 * onMarkSelected stores it as fontsLayout.callback when the font page already exists.
 */
package unnamed;

import com.yixia.videomaster.data.sticker.StickerSubtitleMark;

final class StickerFontApplier implements FontRefreshCallback {
    final SubtitleStyleFragment fragment;
    final StickerSubtitleMark stickerMark;

    StickerFontApplier(SubtitleStyleFragment fragment, StickerSubtitleMark stickerMark) {
        this.fragment = fragment;
        this.stickerMark = stickerMark;
    }

    @Override
    public void onFontsRefreshed() {
        fragment.fontsLayout.selectFont(stickerMark.getFontId());
    }
}
