package unnamed;

import com.yixia.videomaster.data.api.sticker.StickerSubtitleInfoResult;

/**
 * Notified when a subtitle sticker is chosen, along with the page type it came from.
 */
public interface SubtitleStickerListener {
  void onSubtitleStickerSelected(String pageType, StickerSubtitleInfoResult.Data.StickerSubtitleInfo subtitleStickerInfo);
}
