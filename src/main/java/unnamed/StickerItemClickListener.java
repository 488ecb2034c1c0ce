/*
 * Handles a tap on a sticker thumbnail. It clears every selection flag; then, only when the
 * sticker's file exists or its status counts as downloaded, it reports the sticker to the
 * adapter's OnStickerSelectedListener and marks that row selected. A redraw follows in both cases,
 * so tapping an undownloaded sticker only clears the selection.
 */
package unnamed;

import android.view.View;

import com.yixia.videomaster.data.api.sticker.StickerDownloadModel;

final class StickerItemClickListener implements View.OnClickListener {

    final StickerAdapter adapter;
    final int position;

    StickerItemClickListener(StickerAdapter stickerAdapter, int position) {
        adapter = stickerAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < adapter.selectedStates.size(); i++) {
            adapter.selectedStates.set(i, false);
        }
        StickerDownloadModel model = adapter.downloadHelper.getModelByPosition(position);
        int status = adapter.downloadHelper.getStatus(model.id);
        if (adapter.downloadHelper.isExist(model.id) || adapter.downloadHelper.isDownloaded(status)) {
            // The item comes from the list matching adapter.type; any other type passes null.
            adapter.stickerSelectedListener.onStickerSelected(
                    model,
                    adapter.type == 0 ? adapter.staticStickers.get(position) :
                            adapter.type == 1 ? adapter.subtitles.get(position) : null);
            adapter.selectedStates.set(position, true);
        }
        adapter.notifyDataSetChanged();
    }
}
