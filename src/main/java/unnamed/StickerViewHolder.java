/*
 * Holds one sticker row's views and draws its download state from an int status through
 * updateProgress. stickerId and position are written by the download click handlers;
 * StickerDownloadListener reads stickerId to check that an event still belongs to this row.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.filippudak.ProgressPieView.ProgressPieView;

public final class StickerViewHolder extends RecyclerView.ViewHolder {

    private View root;
    SimpleDraweeView thumbnail;
    ImageView downloadIcon;
    private ProgressPieView progressView;
    TextView title;

    int stickerId;
    int position;

    public StickerViewHolder(View rootView) {
        super(rootView);
        root = rootView;
        initView();
    }

    private void initView() {
        thumbnail = (SimpleDraweeView) root.findViewById(R.id.thumbnail);
        downloadIcon = (ImageView) root.findViewById(R.id.download_icon);
        progressView = (ProgressPieView) root.findViewById(R.id.progress);
        title = (TextView) root.findViewById(R.id.title);
    }

    /**
     * Statuses other than -3, -1, 3, 1, 6 and 2 leave the views unchanged.
     */
    public void updateProgress(int status, long progress, long total) {
        switch (status) {
            case -3:
                downloadIcon.setVisibility(View.GONE);
                progressView.setProgress(100);
                progressView.setVisibility(View.GONE);
                break;
            case -1:
                downloadIcon.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                progressView.setProgress(0);
                break;
            case 3:
                downloadIcon.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                progressView.stopAnimating();
                // Gives the percent as an int: 512 of 2048 gives 0.25 * 100 = 25. The division is
                // done in float, so a partial download does not truncate to 0 first.
                progressView.setProgress((int) (progress / (float) total * 100.0f));
                break;
            // 1, 6 and 2 all show an empty pie with the icon hidden; StickerDownloadListener sends
            // 6 when a download starts.
            case 1:
            case 6:
            case 2:
                downloadIcon.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                progressView.setProgress(0);
                break;
        }
    }
}
