/*
 * Shows the shared TemporarySelectedMediaList as thumbnails that can be dragged to reorder and
 * deleted one at a time. Positions index that static list directly: onBindViewHolder and
 * getItemCount read it, the drag callback swaps entries in it, and the delete button removes from
 * it before removeMediaAt notifies the SelectedMediaListener and the RecyclerView. Each bound
 * holder is also kept in holders so that every delete button can be hidden during a drag and shown
 * again afterwards.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.media.TemporarySelectedMediaList;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An {@link RecyclerView.Adapter} which shows temporarily selected media list
 */
public class SelectedMediaAdapter extends RecyclerView.Adapter {
    static final String TAG = SelectedMediaAdapter.class.getSimpleName();

    private int thumbSize;
    /**
     * Optional; each use checks it for null.
     */
    public SelectedMediaListener listener;
    private ThumbnailLoader thumbnailLoader;
    /**
     * Grows by one on every bind, so a rebound holder can appear more than once; removeMediaAt
     * drops entries by adapter position.
     */
    List<SelectedMediaViewHolder> holders;

    ItemTouchHelper.SimpleCallback itemTouchCallback = new ItemTouchHelper.SimpleCallback
            (ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                RecyclerView.ViewHolder target) {
            final int from = source.getAdapterPosition();
            final int to = target.getAdapterPosition();
            boolean result = false;
            // Either holder may have no adapter position yet; returning false then leaves both
            // items in place.
            if (from != RecyclerView.NO_POSITION && to != RecyclerView.NO_POSITION) {
                // Each onMove swaps the two entries in the shared list: dragging item 2 onto item
                // 3 swaps list[2] and list[3].
                Collections.swap(TemporarySelectedMediaList.list(), from, to);
                notifyItemMoved(from, to);
                if (listener != null) {
                    listener.onOrderChanged();
                }
                result = true;
            }
            return result;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // nothing to do here
        }

        // Kept because the helper ends a drag with a null holder, so the release branch needs the
        // last dragged one.
        private SelectedMediaViewHolder selectedHolder;

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            if (viewHolder != null) {
                this.selectedHolder = ((SelectedMediaViewHolder) viewHolder);
            }
            if (this.selectedHolder != null) {
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    // During a drag every delete button is hidden and the dragged item grows by
                    // 10%.
                    setAllDeleteVisibility(View.INVISIBLE);
                    // scale the dragged item up
                    ViewCompat.animate(selectedHolder.itemView)
                            .scaleX(1.1F).scaleY(1.1F)
                            .setDuration(200L)
                            .start();
                } else {
                    // Any other state, including idle after release, restores the delete buttons
                    // and the normal size.
                    setAllDeleteVisibility(View.VISIBLE);
                    // scale the item back to its normal size
                    ViewCompat.animate(selectedHolder.itemView)
                            .scaleX(1.0F).scaleY(1.0F)
                            .setDuration(200L)
                            .start();
                }
            }
        }

        private void setAllDeleteVisibility(int visibility) {
            for (SelectedMediaViewHolder holder : holders) {
                holder.deleteButton.setVisibility(visibility);
            }
        }
    };

    public SelectedMediaAdapter(Context context, RecyclerView recyclerView,
            SelectedMediaListener listener) {
        Resources resources = context.getResources();
        // Thumbnail edge length, 60 dp in pixels, used both for image resizing and for the video
        // thumbnail loader.
        thumbSize = DensityUtils.dpToPx(resources, 60.0F);

        ItemTouchHelper helper = new ItemTouchHelper(itemTouchCallback);
        // Attaching connects itemTouchCallback to the RecyclerView's touch events.
        helper.attachToRecyclerView(recyclerView);

        this.listener = listener;

        thumbnailLoader = new ThumbnailLoader(context, thumbSize);
        // The context must be a FragmentActivity, or this cast throws ClassCastException.
        thumbnailLoader.attachCache((FragmentActivity) context, "media_thumbnail_cache");

        holders = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //noinspection UnnecessaryLocalVariable
        Context context = parent.getContext();

        // Inflated against parent for its layout params but not attached, because the RecyclerView
        // adds the view itself.
        @SuppressLint({"InflateParams", "LocalSuppress"})
        View view = LayoutInflater.from(context)
                .inflate(R.layout.list_item_selected_media, parent, false);
        return new SelectedMediaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SelectedMediaViewHolder holder = (SelectedMediaViewHolder) viewHolder;
        Media media = TemporarySelectedMediaList.list().get(position);
        String path = media.getPath();

        // Type 0 loads as an image resized to thumbSize square; type 1 uses the video thumbnail
        // loader and shows the play icon; any other type sets neither, so the holder keeps what it
        // showed before.
        if (media.getMediaType() == 0) {
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(path)));
            builder.setResizeOptions(new ResizeOptions(thumbSize, thumbSize));
            ImageRequest imageRequest = builder.build();
            // load the image thumbnail through the drawee pipeline
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(holder.thumbnail.getController())
                    .setImageRequest(imageRequest)
                    .setAutoPlayAnimations(true)
                    .build();
            // Passing the holder's previous controller through setOldController lets Fresco reuse
            // it on rebind.
            holder.thumbnail.setController(controller);
            holder.playIcon.setVisibility(View.GONE);
        } else if (media.getMediaType() == 1) {
            thumbnailLoader.load(path, holder.thumbnail);
            holder.playIcon.setVisibility(View.VISIBLE);
        }

        holder.deleteButton.setOnClickListener(v -> {
            // The position is read at click time because moves and removals after binding change
            // it; NO_POSITION means the item is already leaving.
            int clickedPosition = holder.getAdapterPosition();
            if (clickedPosition != RecyclerView.NO_POSITION) {
                // The entry leaves the shared list before removeMediaAt runs, so the listener
                // receives the list without it.
                Media removed = TemporarySelectedMediaList.remove(clickedPosition);
                removeMediaAt(clickedPosition, removed);
            }
        });

        holders.add(holder);
    }

    @Override
    public int getItemCount() {
        // Counts the shared static list, so any change made to it elsewhere must be followed by a
        // notify call on this adapter.
        return TemporarySelectedMediaList.list().size();
    }

    public final void removeMediaAt(int position, Media media) {
        // Positions are checked against the holder count, not the list size; out of range, nothing
        // is notified at all.
        if (position < 0 || position >= holders.size()) {
            return;
        }
        if (listener != null) {
            // The position before the removed one, clamped at 0: removing at 3 gives 2, removing
            // at 0 gives 0.
            int nextPosition = position - 1 >= 0 ? position - 1 : 0;
            listener.onMediaRemoved(nextPosition, TemporarySelectedMediaList.list(), media);
        }
        // Iterating backwards keeps indexes valid while removing; holders still reporting the
        // removed position go before notifyItemRemoved shifts positions.
        for (int i = holders.size() - 1; i >= 0; i--) {
            if (holders.get(i).getAdapterPosition() == position) {
                holders.remove(i);
            }
        }
        notifyItemRemoved(position);
    }
}
