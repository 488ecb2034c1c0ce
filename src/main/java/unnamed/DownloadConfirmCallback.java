/*
 * Runs the deferred sticker download after the mobile-data warning from DownloadClickListener,
 * being set as that dialog's confirmListener. Its steps match the direct path in
 * DownloadClickListener.onClick, reading the adapter and holder through the outer listener.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yixia.videomaster.data.api.sticker.StickerDownloadModel;

final class DownloadConfirmCallback implements OnBundleListener {
    final DownloadClickListener outer;
    final View view;

    DownloadConfirmCallback(DownloadClickListener downloadClickListener, View view) {
        this.outer = downloadClickListener;
        this.view = view;
    }

    @Override
    public void onBundleReady(Bundle data) {
        // The Bundle is not read; everything comes from the captured listener and view.
        StickerAdapter adapter = outer.adapter;
        StickerViewHolder holder = outer.holder;
        View v = view;
        // The position is read when the user confirms, not when the icon was tapped, so the
        // holder's current binding is used; NO_POSITION ends the call.
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            StickerDownloadModel model = adapter.downloadHelper.getModelByPosition(position);
            if (model != null) {
                holder.stickerId = model.id;
                holder.position = position;
                if (v.getTag() != null) {
                    StickerViewHolder viewHolder = (StickerViewHolder) v.getTag();
                    StickerDownloadModel downloadModel =
                            adapter.downloadHelper.getModelByPosition(viewHolder.position);
                    DownloadManager.getInstance();
                    DownloadRequest request = DownloadManager.create(downloadModel.url)
                            .setPath(downloadModel.path);
                    request.progressCallbackTimes = 100;
                    DownloadRequest downloadRequest = request.setListener(adapter.downloadListener);
                    adapter.downloadHelper.addTask4ViewHolder(downloadRequest);
                    adapter.downloadHelper.updateViewHodler(viewHolder.stickerId, viewHolder);
                    downloadRequest.start();
                }
            }
        }
    }
}
