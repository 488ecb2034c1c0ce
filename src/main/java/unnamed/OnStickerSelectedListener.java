/*
 * Receives a picked sticker's download model and its list item: a StaticStickerInfo or
 * StickerSubtitleInfo depending on the adapter type, or null.
 */
package unnamed;

import com.yixia.videomaster.data.api.sticker.StickerDownloadModel;

public interface OnStickerSelectedListener {
    void onStickerSelected(StickerDownloadModel model, Object sticker);
}
