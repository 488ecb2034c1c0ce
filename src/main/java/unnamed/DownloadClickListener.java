/*
 * Starts a sticker download when a row's download icon is tapped, and asks first through an
 * AlertDialogFragment when the device has mobile data but no WiFi. The listener resolves the
 * holder's adapter position to a StickerDownloadModel from the adapter's StickerDownloadHelper and
 * records the id and position on the holder. It then builds a DownloadRequest for the model's url
 * and path, registers it with the helper and starts it with the adapter's shared
 * StickerDownloadListener attached.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.xinmei365.fontsdk.FontCenter;
import com.yixia.videomaster.data.api.sticker.StickerDownloadModel;

final class DownloadClickListener implements View.OnClickListener {
    final StickerAdapter adapter;
    final StickerViewHolder holder;

    DownloadClickListener(StickerAdapter stickerAdapter, StickerViewHolder stickerViewHolder) {
        adapter = stickerAdapter;
        holder = stickerViewHolder;
    }

    @Override
    public void onClick(View v) {
        boolean canCallback = true;
        // Only the mobile-only case asks first; with WiFi connected, or with neither network
        // connected, the download starts directly.
        if (!NetworkUtils.isWifiConnected(FontCenter.context.getApplicationContext())
                && NetworkUtils.isMobileConnected(FontCenter.context.getApplicationContext())) {
            // On a mobile-only connection the download is deferred to DownloadConfirmCallback, which
            // repeats the steps below.
            final AlertDialogFragment dialog = AlertDialogFragment.newInstance(
                    FontCenter.context.getString(R.string.notice_title),
                    FontCenter.context.getString(R.string.notice_description),
                    FontCenter.context.getString(R.string.sure),
                    FontCenter.context.getString(R.string.cancel),
                    null);
            dialog.setHostFragment(adapter.fragment);
            dialog.widthRatio = 0.8f;
            dialog.show(adapter.fragment.getFragmentManager(), "alert_dialog");
            dialog.confirmListener = new DownloadConfirmCallback(this, v);
            canCallback = false;
        }
        if (canCallback) {
            int position = holder.getAdapterPosition();
            // NO_POSITION means the holder is no longer bound to an adapter item, and the tap is
            // then ignored.
            if (position != RecyclerView.NO_POSITION) {
                StickerDownloadModel model = adapter.downloadHelper.getModelByPosition(position);
                if (model != null) {
                    // The id is recorded before starting, so StickerDownloadListener can match events to
                    // this holder.
                    holder.stickerId = model.id;
                    holder.position = position;
                    // The icon's tag is the holder itself, set in StickerAdapter.onBindViewHolder,
                    // so viewHolder.position is the position just stored above.
                    if (v.getTag() != null) {
                        StickerViewHolder viewHolder = (StickerViewHolder) v.getTag();
                        StickerDownloadModel downloadModel =
                                adapter.downloadHelper.getModelByPosition(viewHolder.position);
                        DownloadManager.getInstance();
                        DownloadRequest request = DownloadManager.create(downloadModel.url)
                                .setPath(downloadModel.path);
                        request.progressCallbackTimes = 100;
                        DownloadRequest downloadRequest = request.setListener(adapter.downloadListener);
                        // The task and the holder are registered with the helper before start(),
                        // so both are recorded before any listener event can arrive.
                        adapter.downloadHelper.addTask4ViewHolder(downloadRequest);
                        adapter.downloadHelper.updateViewHodler(viewHolder.stickerId, viewHolder);
                        downloadRequest.start();
                    }
                }
            }
        }
    }
}
