package unnamed;

import com.yixia.videomaster.data.api.sticker.StaticStickerInfoResult;

/**
 * Notified when a static sticker is chosen, along with the page type it came from.
 */
public interface StaticStickerListener {
  void onStaticStickerSelected(String pageType, StaticStickerInfoResult.Data.StaticStickerInfo stickerInfo);
}
