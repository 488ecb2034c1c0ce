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

/**
 * Track list. The highlighted row is found by comparing cache_path with the static
 * selectedCachePath, so selection shows across pages.
 */
public final class MusicListAdapter extends RecyclerView.Adapter<MusicViewHolder> {
    public List<MusicResultData> musicList = new ArrayList<>();
    public MusicSelectListener2 itemClickListener;
    public int sourceType;
    int selectedPosition = -1;
    public RotateAnimation rotateAnimation;
    public boolean animating = false;
    private Context context;

    public MusicListAdapter(Context paramContext) {
        this.context = paramContext;
    }

    @Override
    public final void onBindViewHolder(MusicViewHolder paramMusicViewHolder, int paramInt) {
        final MusicViewHolder local1 = paramMusicViewHolder;

        // The listener is replaced on every bind. It reads getAdapterPosition at click time
        // because the bound position can go stale. -1 means the holder is detached, and the tap is
        // ignored.
        local1.coverContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int i = local1.getAdapterPosition();

                if (i != -1) {
                    // If the cached file is gone, show a toast and change no selection.
                    if (new File(((MusicResultData) musicList.get(i)).cache_path).exists()) {
                        if (selectedPosition == i) {
                            selectedPosition = -1;
                            MusicSelectFragment2.selectedCachePath = "";
                            MusicSelectFragment2.isPlaying = false;
                        } else {
                            selectedPosition = i;
                            animating = true;
                            MusicSelectFragment2.selectedCachePath = ((MusicResultData) musicList.get(i)).cache_path;
                            MusicSelectFragment2.isPlaying = true;
                        }

                        notifyDataSetChanged();

                        if (itemClickListener != null) {
                            itemClickListener.onMusicSelected((MusicResultData) musicList.get(i), sourceType);
                        }
                    } else {
                        ToastUtil.show(R.string.music_is_changed);
                    }
                }
            }
        });

        paramMusicViewHolder.titleText.setText(((MusicResultData) this.musicList.get(paramInt)).music_name);

        // A null or empty cover skips loading any image.
        if ((!"".equals(((MusicResultData) this.musicList.get(paramInt)).cover)) && (((MusicResultData) this.musicList.get(paramInt)).cover != null))
            paramMusicViewHolder.coverImage.setImageURI(Uri.parse(((MusicResultData) this.musicList.get(paramInt)).cover));
        // duration must be a decimal integer string. Zero or below hides the duration text.
        if (Integer.parseInt(((MusicResultData) this.musicList.get(paramInt)).duration) > 0) {
            paramMusicViewHolder.durationText.setVisibility(View.VISIBLE);
            paramMusicViewHolder.durationText.setText(TimeFormatter.format(Integer.parseInt(((MusicResultData) this.musicList.get(paramInt)).duration)));
        } else {
            paramMusicViewHolder.durationText.setVisibility(View.GONE);
        }

        if (((MusicResultData) this.musicList.get(paramInt)).cache_path.equals(MusicSelectFragment2.selectedCachePath)) {
            paramMusicViewHolder.coverContainer.setBackgroundColor(this.context.getResources().getColor(R.color.music_selected_bg_color));
            if (MusicSelectFragment2.isPlaying) {
                // rotateAnimation must be set before any selected row is bound.
                paramMusicViewHolder.coverImage.startAnimation(this.rotateAnimation);
            } else {
                new StringBuilder("animation").append(this.rotateAnimation.getDuration()).append("rotation=").append(paramMusicViewHolder.coverImage.getRotation());
                this.rotateAnimation.getDuration();
                // The view's rotation property is read before clearAnimation and written back
                // afterwards, so it keeps that value once stopped.
                float rotation = paramMusicViewHolder.coverImage.getRotation();
                paramMusicViewHolder.coverImage.clearAnimation();
                paramMusicViewHolder.coverImage.setRotation(rotation);
            }
        } else {
            // Recycled views may still carry the highlight or spin from an earlier row, so both
            // are reset here.
            paramMusicViewHolder.coverContainer.setBackgroundColor(0);
            paramMusicViewHolder.coverImage.clearAnimation();
        }

    }

    @Override
    public final int getItemCount() {
        return this.musicList.size();
    }


    @Override
    public final MusicViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt) {
        View localView =
                LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.music_select_list_item, paramViewGroup, false);
        return new MusicViewHolder(localView);
    }
}
