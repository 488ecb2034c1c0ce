/*
 * Turns download events into StickerViewHolder states: start shows the empty pie (6), progress
 * shows the fraction (3), completion hides both icon and pie (-3), and error restores the download
 * icon (-1) with a toast. Each event first calls the DownloadCallback base method, then resolves
 * the row through findHolder.
 */
package unnamed;

final class StickerDownloadListener extends DownloadCallback {

    final StickerAdapter adapter;

    StickerDownloadListener(StickerAdapter stickerAdapter) {
        adapter = stickerAdapter;
    }

    /**
     * The request's tag must be a StickerViewHolder. If that holder's stickerId has since changed
     * to another sticker, null is returned and the event is dropped.
     */
    private static StickerViewHolder findHolder(DownloadRequest request) {
        StickerViewHolder holder = (StickerViewHolder) request.tag;
        if (holder.stickerId != request.getId()) {
            holder = null;
        }
        return holder;
    }

    @Override
    protected void onStarted(DownloadRequest request) {
        super.onStarted(request);
        StickerViewHolder holder = findHolder(request);
        if (holder != null) {
            holder.updateProgress(6, 0, 0);
        }
    }

    @Override
    protected void onProgress(DownloadRequest request, int current, int total) {
        super.onProgress(request, current, total);
        StickerViewHolder holder = findHolder(request);
        if (holder != null) {
            holder.updateProgress(3, current, total);
        }
    }

    @Override
    protected void onCompleted(DownloadRequest request) {
        super.onCompleted(request);
        StickerViewHolder holder = findHolder(request);
        if (holder != null) {
            holder.updateProgress(-3, 0, 0);
        }
    }

    @Override
    protected void onError(DownloadRequest request, Throwable error) {
        super.onError(request, error);
        StickerViewHolder holder = findHolder(request);
        if (holder != null) {
            holder.updateProgress(-1, 0, 0);
            ToastUtil.show(R.string.sticker_downloading_error);
        }
    }
}
