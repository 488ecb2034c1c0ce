/*
 * Replays the selected mark's style into each style page at the moment SubtitlePagerAdapter
 * creates that page, covering pages that did not exist yet when
 * SubtitleStyleFragment.onMarkSelected ran. Each callback checks the mark's runtime type and
 * writes into the fragment's matching layout field, so it relies on the adapter having just
 * assigned that field. Sticker marks reach only the alignment, color and font pages, and a mark of
 * neither subtitle type changes no page.
 */
package unnamed;

import com.yixia.videomaster.data.sticker.MovieSubtitleMark;
import com.yixia.videomaster.data.sticker.StickerSubtitleMark;
import com.yixia.videomaster.widget.timeline.Mark;

final class MarkStyleUpdater implements StyleUpdateCallback {
    final SubtitleStyleFragment fragment;
    final Mark mark;

    MarkStyleUpdater(SubtitleStyleFragment fragment, Mark mark) {
        this.fragment = fragment;
        this.mark = mark;
    }

    @Override
    public void onAdjustShown() {
        // The adjust page accepts only movie subtitle marks; for any other mark type it stays as
        // created.
        if (mark instanceof MovieSubtitleMark) {
            fragment.markAdjustLayout.setMark(mark);
        }
    }

    @Override
    public void onTextStyleShown() {
        if (mark instanceof MovieSubtitleMark) {
            MovieSubtitleMark movieMark = (MovieSubtitleMark) mark;
            fragment.fontStylesLayout.scrollToStyle(movieMark.getTextStyle());
        }
    }

    @Override
    public void onAlignmentShown() {
        if (mark instanceof StickerSubtitleMark) {
            StickerSubtitleMark stickerMark = (StickerSubtitleMark) mark;
            fragment.alignmentLayout.setAlignment(stickerMark.getAlignment());
        } else if (mark instanceof MovieSubtitleMark) {
            MovieSubtitleMark movieMark = (MovieSubtitleMark) mark;
            fragment.alignmentLayout.setAlignment(movieMark.getAlignment());
        }
    }

    @Override
    public void onFontColorShown() {
        // Color and lightness are passed together in one call, each read from the same mark.
        if (mark instanceof StickerSubtitleMark) {
            StickerSubtitleMark stickerMark = (StickerSubtitleMark) mark;
            fragment.fontColorsLayout.setColorWithLightness(stickerMark.getFontColor(), stickerMark.getColorLightness());
        } else if (mark instanceof MovieSubtitleMark) {
            MovieSubtitleMark movieMark = (MovieSubtitleMark) mark;
            fragment.fontColorsLayout.setColorWithLightness(movieMark.getFontColor(), movieMark.getColorLightness());
        }
    }

    @Override
    public void onFontShown() {
        // The font is selected first, then a retry callback holding the same mark is stored on
        // fontsLayout so a later font refresh selects it again; this replaces any callback set by
        // onMarkSelected.
        if (mark instanceof StickerSubtitleMark) {
            StickerSubtitleMark stickerMark = (StickerSubtitleMark) mark;
            fragment.fontsLayout.selectFont(stickerMark.getFontId());
            fragment.fontsLayout.callback = new StickerFontRetry(this, stickerMark);
        } else if (mark instanceof MovieSubtitleMark) {
            MovieSubtitleMark movieMark = (MovieSubtitleMark) mark;
            fragment.fontsLayout.selectFont(movieMark.getFontId());
            fragment.fontsLayout.callback = new MovieFontRetry(this, movieMark);
        }
    }
}
