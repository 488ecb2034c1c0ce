package unnamed;

/**
 * Held by RegionEditFragment; its overlay listeners check it on a sticker move.
 */
public interface StickerCallback {
}
