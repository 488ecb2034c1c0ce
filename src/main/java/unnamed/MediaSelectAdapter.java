/*
 * Shows media thumbnails in a RecyclerView where tapping a row makes it the selected one. Each
 * bind loads the thumbnail through a ThumbnailLoader sized to 72dp and cached under one cache
 * name. It also shows a duration label and a photo or video icon, and sets the selection mask from
 * the Media's own flag. A click runs selectItem, which leaves exactly one item flagged, and then
 * tells the optional ItemSelectListener the tapped position.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.videomaster.data.media.Media;

import java.util.ArrayList;
import java.util.List;

public final class MediaSelectAdapter extends RecyclerView.Adapter {
    public List<Media> items = new ArrayList<>();
    private ThumbnailLoader imageLoader;
    public ItemSelectListener listener;

    public MediaSelectAdapter(Context context) {
        // Thumbnail width is 72dp converted to pixels with this context's resources.
        int thumbWidth = DensityUtils.dpToPx(context.getResources(), 72);
        imageLoader = new ThumbnailLoader(context, thumbWidth);
        // The context must be a FragmentActivity, or this cast throws.
        imageLoader.attachCache((FragmentActivity) context, "media_thumbnail_cache");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_media_select, parent, false);
        return new MediaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final MediaViewHolder viewHolder = (MediaViewHolder) holder;
        final Media media = items.get(position);
        String path = media.getPath();
        imageLoader.load(path, viewHolder.thumbnail);
        // Type 0 is treated as a photo and gets a fixed value of 4000 for its duration label plus
        // the photo icon; any other type shows its own duration cast to int and the video icon.
        if (media.getMediaType() == 0) {
            viewHolder.durationText.setText(TimeFormatter.format(4000));
            viewHolder.typeIcon.setImageResource(R.drawable.drawable_gallery_photo);
        } else {
            viewHolder.durationText.setText(TimeFormatter.format((int) media.getDuration()));
            viewHolder.typeIcon.setImageResource(R.drawable.drawable_gallery_video);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's adapter position at click time rather than the bound
                // position, since items can shift after binding; NO_POSITION means the holder is
                // no longer tied to an item, so the click is ignored.
                int position = viewHolder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    Media media = items.get(position);
                    // Selection is updated before the listener runs, so the listener already sees
                    // the new selected flags.
                    selectItem(position);
                    if (listener != null) {
                        listener.onItemSelected(position);
                    }
                }
            }
        });

        // Set on every bind because holders are recycled; otherwise a mask left from the previous
        // item would stay visible.
        viewHolder.selectedMask.setSelected(media.isSelected());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Makes the item at position the only selected one: with three items, selectItem(1) leaves the
     * flags false, true, false. Out-of-range positions return early and change nothing.
     */
    public void selectItem(int position) {
        if (position < 0 || position >= items.size()) return;

        int index = 0;
        for (Media media : items) {
            if (index == position) {
                media.setSelected(true);
            } else {
                media.setSelected(false);
            }
            index++;
        }

        // Rebinds every row so each mask picks up its new flag, not just the two rows that
        // changed.
        notifyDataSetChanged();
    }
}
