/*
 * Binds the works in the shared WorkCache list to rows; the adapter keeps no list of its own, so
 * its count and row contents follow WorkCache at bind time. Each row loads its thumbnail through
 * Fresco at screen width by half that, shows a view count and a selection border, forwards the
 * action button to onWorkClickListener, and toggles selection on a content tap. Row 0 may show a
 * transcoding overlay and asks the server through checkVideo whether the video exists yet;
 * transcodingWork remembers a work the server has confirmed.
 */
package unnamed;

import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.yixia.videomaster.App;
import com.yixia.videomaster.data.api.works.CheckVideoResult;
import com.yixia.videomaster.data.api.works.Work;
import com.yixia.videomaster.data.api.works.WorkRemoteDataSource;

import rx.schedulers.Schedulers;

public class WorksAdapter extends RecyclerView.Adapter {
    /**
     * The row-0 work the server has confirmed exists; when it equals the work bound at row 0, the
     * overlay is hidden without another check.
     */
    Work transcodingWork;
    private static final String TAG = WorksAdapter.class.getSimpleName();
    public OnWorkClickListener onWorkClickListener;
    public OnWorkSelectListener onWorkSelectListener;
    private int thumbWidth = ScreenUtils.getScreenWidth();
    /**
     * Half the screen width: 1080px wide gives a 1080 × 540 decode size.
     */
    private int thumbHeight = (int) (((float) this.thumbWidth) / 2.0f);

    public WorksAdapter() {
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int adapterPosition) {
        final WorkViewHolder workViewHolder = (WorkViewHolder) viewHolder;
        final Work work = WorkCache.getWorks().get(adapterPosition);
        SimpleDraweeView simpleDraweeView = workViewHolder.thumbnail;
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(work.getThumbnail_url()));
        builder.setResizeOptions(new ResizeOptions(this.thumbWidth, this.thumbHeight));
        ImageRequest request = builder.build();
        // Passing the old controller lets Fresco reuse it when the row is recycled; animated
        // thumbnails start playing on their own.
        simpleDraweeView.setController(Fresco.newDraweeControllerBuilder().setOldController(simpleDraweeView.getController()).setImageRequest(request).setAutoPlayAnimations(true).build());
        // A count of 0 shows the default text with no play icon.
        if (work.view_num == 0) {
            workViewHolder.viewCount.setText(R.string.works_view_number_default);
            workViewHolder.viewCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            workViewHolder.viewCount.setText(String.valueOf(work.getView_num()));
            workViewHolder.viewCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_play_white, 0, 0, 0);
        }
        if (work.isSelected()) {
            workViewHolder.borderFrame.setForeground(ContextCompat.getDrawable(App.context, R.drawable.video_border));
        } else {
            workViewHolder.borderFrame.setForeground(ContextCompat.getDrawable(App.context, R.drawable.video_transparent));
        }
        workViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Uses the holder's current position, not the one it was bound with, because rows
                // may have moved; out-of-range positions are ignored.
                int clickedPosition = workViewHolder.getAdapterPosition();
                if (clickedPosition < 0 || clickedPosition >= WorkCache.getWorks().size()) {
                    return;
                }
                Work clickedWork = WorkCache.getWorks().get(clickedPosition);
                if (WorksAdapter.this.onWorkClickListener != null) {
                    WorksAdapter.this.onWorkClickListener.onWorkClick(clickedWork, workViewHolder.getAdapterPosition());
                }
            }
        });
        workViewHolder.contentView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Toggles the tapped work and clears every other one, so at most one work is
                // selected and tapping the selected one deselects it.
                int adapterPosition = workViewHolder.getAdapterPosition();
                if (adapterPosition >= 0 && adapterPosition < WorkCache.getWorks().size()) {
                    int i = 0;
                    for (Work next : WorkCache.getWorks()) {
                        if (i == adapterPosition) {
                            next.isSelected = !next.isSelected;
                        } else {
                            next.isSelected = false;
                        }
                        i++;
                    }
                    WorksAdapter.this.notifyDataSetChanged();
                }
                if (WorksAdapter.this.onWorkSelectListener != null) {
                    WorksAdapter.this.onWorkSelectListener.onWorkSelect(WorkCache.getWorks(), workViewHolder.contentView, adapterPosition);
                }
            }
        });
        // The newest work, uploaded under a minute ago and not yet viewed, may still be transcoding
        if (adapterPosition == 0) {
            String str = work.created_time;
            // created_time is read as Unix seconds; a non-numeric value makes Long.parseLong throw
            // NumberFormatException.
            long parseLong = Long.parseLong(str);
            // Example: a work created 30 seconds ago with 0 views keeps going; at 60 seconds or
            // with any views the overlay is hidden.
            if (System.currentTimeMillis() / 1000 - parseLong >= 60 || work.getView_num() != 0) {
                workViewHolder.transcodingLayout.setVisibility(View.GONE);
                return;
            }
            if (this.transcodingWork == null || !this.transcodingWork.equals(work)) {
                workViewHolder.transcodingLayout.setVisibility(View.VISIBLE);
                ((AnimationDrawable) workViewHolder.loadingImage.getDrawable()).start();
                // The content tap is removed while the overlay shows, so the row cannot be
                // selected until it is rebound.
                workViewHolder.contentView.setOnClickListener((View.OnClickListener) null);
                // Each bind of row 0 inside the window, before confirmation, starts another check;
                // errors are ignored and leave the overlay up.
                WorkRemoteDataSource.getInstance().checkVideo(work.code).observeOn(MainThreadScheduler.getInstance()).subscribeOn(Schedulers.io()).subscribe(new RxObserver() {
                    public void onCompleted() {
                    }

                    public void onError(Throwable th) {
                    }

                    public final void onNext(Object obj) {
                        CheckVideoResult checkVideoResult2 = (CheckVideoResult) obj;
                        // When the video is not found, the work stays marked as transcoding and no
                        // rebind happens, so the overlay remains.
                        if (checkVideoResult2 == null || checkVideoResult2.data == null || checkVideoResult2.data.exists != 1) {
                            work.setTranscoding(true);
                            WorksAdapter.this.transcodingWork = null;
                            return;
                        }
                        work.setTranscoding(false);
                        WorksAdapter.this.transcodingWork = work;
                        // Rebinding row 0 now finds transcodingWork equal to the work, skips the
                        // check, restores the content tap and hides the overlay.
                        WorksAdapter.this.notifyItemChanged(0);
                    }
                });
                return;
            }
        }
        workViewHolder.transcodingLayout.setVisibility(View.GONE);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new WorkViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_work, viewGroup, false));
    }

    public int getItemCount() {
        return WorkCache.getWorks().size();
    }

    /**
     * Returns null instead of throwing for a position outside the cached list.
     */
    public static Work getWork(int i) {
        if (i < 0 || i >= WorkCache.getWorks().size()) {
            return null;
        }
        return WorkCache.getWorks().get(i);
    }
}
