package unnamed;

/**
 * Told when the music or the sticker panel of the edit pager is ready to be shown again.
 */
public interface PanelReadyListener {

    void onMusicPanelReady();

    void onStickerPanelReady();
}
