/*
 * View holder for one online music row, holding its title, duration, cover, download button and
 * progress pie. setStatus turns a download status code into which of these views show and how full
 * the pie is. The adapter writes musicId and position when a download starts, and download events
 * use musicId to find the row again.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.filippudak.ProgressPieView.ProgressPieView;

public final class OnlineMusicViewHolder extends RecyclerView.ViewHolder {
    /**
     * Adapter position stored when the download started; used to look up the task.
     */
    int position;
    /**
     * Compared with the download request id to tell whether this holder still shows that task.
     */
    int musicId;
    TextView titleView;
    TextView durationView;
    FrameLayout rootLayout;
    private FrameLayout statusLayout;
    SimpleDraweeView coverView;
    ImageView actionView;
    private ProgressPieView progressView;

    public OnlineMusicViewHolder(View view) {
        super(view);
        this.titleView = (TextView) view.findViewById(R.id.title);
        this.durationView = (TextView) view.findViewById(R.id.duration);
        this.rootLayout = (FrameLayout) view.findViewById(R.id.root);
        this.statusLayout = (FrameLayout) view.findViewById(R.id.status_layout);
        this.coverView = (SimpleDraweeView) view.findViewById(R.id.cover);
        this.actionView = (ImageView) view.findViewById(R.id.action_download);
        this.progressView = (ProgressPieView) view.findViewById(R.id.progress);
    }

    /**
     * Status codes used here: -3 hides everything, -1 shows the download button, 6, 1 and 2 show
     * an empty pie, and 3 shows soFar out of total. Any other code leaves the views as they are.
     */
    public final void setStatus(int status, long soFar, long total) {
        switch (status) {
            case -3:
                // 8 is View.GONE.
                this.actionView.setVisibility(8);
                this.progressView.setVisibility(8);
                this.statusLayout.setVisibility(8);
                // The pie is set full even though it is hidden.
                this.progressView.setProgress(100);
                return;
            case -1:
                // 0 is View.VISIBLE.
                this.statusLayout.setVisibility(0);
                this.actionView.setVisibility(0);
                this.progressView.setVisibility(8);
                this.progressView.setProgress(0);
                return;
            // There is no break: 6 falls through into 1 and then 2, so all three end with the same
            // views and an empty pie.
            case 6:
                this.statusLayout.setVisibility(0);
                this.actionView.setVisibility(8);
                this.progressView.setVisibility(0);
            case 1:
                this.statusLayout.setVisibility(0);
            case 2:
                this.actionView.setVisibility(8);
                this.progressView.setVisibility(0);
                this.statusLayout.setVisibility(0);
                this.progressView.setProgress(0);
                return;
            case 3:
                // A non-positive soFar or total gives 0, so an unknown total of 0 shows an empty
                // pie; for example, 3 of 4 gives 0.75, shown as 75.
                float f = (soFar <= 0 || total <= 0) ? 0.0f : ((float) soFar) / ((float) total);
                this.actionView.setVisibility(8);
                this.progressView.setVisibility(0);
                this.progressView.stopAnimating();
                // The cast truncates: 2 of 3 gives 66.66, shown as 66, not 67.
                this.progressView.setProgress((int) (f * 100.0f));
                this.statusLayout.setVisibility(0);
                return;
            default:
                return;
        }
    }
}
