/*
 * Binds a list of tracks to rows and turns cover taps into selection toggles. A tap on a row whose
 * cached file exists flips the static selection held in MusicCategoryFragment, redraws every row,
 * and then reports the pick with this adapter's sourceType to itemClickListener; a missing file
 * only shows a toast. Binding reads the same static state, so any adapter highlights a row whose
 * cache_path matches it.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;

import com.yixia.videomaster.data.api.music.MusicResultData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class MusicListAdapter extends RecyclerView.Adapter<MusicViewHolder> {
    public List<MusicResultData> musicList = new ArrayList<>();
    public MusicItemSelectListener itemClickListener;
    /**
     * Sent with every pick so the listener can tell which list the pick came from.
     */
    public int sourceType;
    /**
     * Row last tapped in this adapter, or -1; a second tap on the same row clears it.
     */
    int selectedPosition = -1;
    /**
     * Must be set before any row matching the selection is bound, because that row starts or reads
     * it.
     */
    public RotateAnimation rotateAnimation;
    public boolean animating = false;
    private Context context;

    public MusicListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final void onBindViewHolder(MusicViewHolder holder, int position) {
        final MusicViewHolder viewHolder = holder;

        // The listener is reattached on each bind and reads the holder's current position at click
        // time, since the bound position can change.
        viewHolder.coverContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int adapterPosition = viewHolder.getAdapterPosition();

                // -1 is RecyclerView.NO_POSITION, meaning the holder no longer maps to an item.
                if (adapterPosition != -1) {
                    // The file is checked at tap time; only a pick whose cached file still exists
                    // changes the selection.
                    if (new File(musicList.get(adapterPosition).cache_path).exists()) {
                        if (selectedPosition == adapterPosition) {
                            selectedPosition = -1;
                            MusicCategoryFragment.selectedCachePath = "";
                            MusicCategoryFragment.isPlaying = false;
                        } else {
                            selectedPosition = adapterPosition;
                            animating = true;
                            MusicCategoryFragment.selectedCachePath = musicList.get(adapterPosition).cache_path;
                            MusicCategoryFragment.isPlaying = true;
                        }

                        // Every row is redrawn before the listener runs, so the old highlight is
                        // removed and the new one is shown.
                        notifyDataSetChanged();

                        if (itemClickListener != null) {
                            itemClickListener.onMusicSelected(musicList.get(adapterPosition), sourceType);
                        }
                    } else {
                        ToastUtil.show(R.string.music_is_changed);
                    }
                }
            }
        });

        holder.titleText.setText(this.musicList.get(position).music_name);

        // When the cover is empty or null, the image is not set, so a recycled holder keeps
        // whatever it showed before.
        if ((!"".equals(this.musicList.get(position).cover)) && (this.musicList.get(position).cover != null))
            holder.coverImage.setImageURI(Uri.parse(this.musicList.get(position).cover));
        // duration is parsed as an integer string. For example, "0" hides the label, while "95"
        // shows TimeFormatter's text for 95.
        if (Integer.parseInt(this.musicList.get(position).duration) > 0) {
            holder.durationText.setVisibility(View.VISIBLE);
            holder.durationText.setText(TimeFormatter.format(Integer.parseInt(this.musicList.get(position).duration)));
        } else {
            holder.durationText.setVisibility(View.GONE);
        }

        if (this.musicList.get(position).cache_path.equals(MusicCategoryFragment.selectedCachePath)) {
            holder.coverContainer.setBackgroundColor(this.context.getResources().getColor(R.color.music_selected_bg_color));
            if (MusicCategoryFragment.isPlaying) {
                holder.coverImage.startAnimation(this.rotateAnimation);
            } else {
                new StringBuilder("animation").append(this.rotateAnimation.getDuration()).append("rotation=").append(holder.coverImage.getRotation());
                this.rotateAnimation.getDuration();
                float rotation = holder.coverImage.getRotation();
                holder.coverImage.clearAnimation();
                holder.coverImage.setRotation(rotation);
            }
        } else {
            // Unselected rows get a transparent background (color 0) and no animation, which also
            // resets recycled holders.
            holder.coverContainer.setBackgroundColor(0);
            holder.coverImage.clearAnimation();
        }

    }

    @Override
    public final int getItemCount() {
        return this.musicList.size();
    }


    @Override
    public final MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.music_select_list_item, parent, false);
        return new MusicViewHolder(itemView);
    }
}
