/*
 * Row holder for a font list that also listens to font downloads, switching the row between its
 * download icon and a pie progress view as events arrive. Each handled event first checks that the
 * event's Font equals the Font stored on the row under the R.id.font tag, because a recycled row
 * may show another font by the time a download reports. paused and canceled leave the row
 * unchanged.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.filippudak.ProgressPieView.ProgressPieView;
import com.xinmei365.fontsdk.bean.Font;
import com.xinmei365.fontsdk.download.DownloadInfo;
import com.xinmei365.fontsdk.download.DownloadListener;
import com.yixia.videomaster.data.FontsManager;

final class FontViewHolder extends RecyclerView.ViewHolder implements DownloadListener {

    ImageView previewImage;
    TextView previewText;
    View frame;
    View container;
    View downloadButton;
    TextView nameText;
    ImageView downloadIcon;
    ProgressPieView progressView;
    TextView statusText;

    View view;

    public FontViewHolder(View itemView) {
        super(itemView);
        view = itemView;
        previewImage = (ImageView) itemView.findViewById(R.id.img_preview);
        nameText = (TextView) itemView.findViewById(R.id.txt_name);
        downloadIcon = (ImageView) itemView.findViewById(R.id.img_download);
        progressView = (ProgressPieView) itemView.findViewById(R.id.progress_view);
        statusText = (TextView) itemView.findViewById(R.id.txt_status);
        previewText = (TextView) itemView.findViewById(R.id.txt_preview);
        frame = itemView.findViewById(R.id.frame);
        // container is the item view itself, and downloadButton is the same object as
        // downloadIcon, so either name reaches one view.
        container = itemView;
        downloadButton = downloadIcon;
    }

    @Override
    public void successed(DownloadInfo downloadInfo) {
        // The download object must be a Font, or this cast throws ClassCastException. The same
        // holds in every callback below.
        Font font = (Font) downloadInfo.getDownloadObj();
        if(isCurrentFont(font)) {
            downloadIcon.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
        }
        // The manager's list is refreshed whichever font this row shows now.
        FontsManager.getInstance().updateFontList();
    }

    @Override
    public void failed(DownloadInfo downloadInfo, int code) {
        Font font = (Font) downloadInfo.getDownloadObj();
        // the font name is evaluated but not used
        (new Object[1])[0] = font.getFontName();
        if(isCurrentFont(font)) {
            downloadIcon.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void processing(DownloadInfo downloadInfo) {
        Font font = (Font) downloadInfo.getDownloadObj();
        if(isCurrentFont(font)) {
            downloadIcon.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            progressView.setProgress(downloadInfo.getPercent());
        }
    }

    @Override
    public void paused(DownloadInfo downloadInfo) {

    }

    @Override
    public void canceled(DownloadInfo downloadInfo) {

    }

    /**
     * prepared, waited and processing all hide the icon and show the progress view with the
     * current percent.
     */
    @Override
    public void prepared(DownloadInfo downloadInfo) {
        Font font = (Font) downloadInfo.getDownloadObj();
        if(isCurrentFont(font)) {
            downloadIcon.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            progressView.setProgress(downloadInfo.getPercent());
        }
    }

    @Override
    public void waited(DownloadInfo downloadInfo) {
        Font font = (Font) downloadInfo.getDownloadObj();
        if(isCurrentFont(font)) {
            downloadIcon.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            progressView.setProgress(downloadInfo.getPercent());
        }
    }

    /**
     * Returns false while the row has no font tag. font must not be null, because equals is called
     * on it.
     */
    private boolean isCurrentFont(Font font) {
        Font targetFont = (Font)view.getTag(R.id.font);
        if (targetFont != null && font.equals(targetFont)) {
            return true;
        }
        return false;
    }
}
