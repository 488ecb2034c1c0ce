/*
 * Shows one video thumbnail per TimelineFrame of a clip. Each bind sizes its ImageView from the
 * frame and the clip's ratio, then asks a ThumbnailLoader for the frame at that timestamp. The
 * loader's cache is attached under one fixed name only when the context is a FragmentActivity.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The thumbnail strip of a clip: one frame of the video per TimelineFrame, as wide as the frame's
 * size and as tall as that width over the clip's width-to-height ratio.
 */
public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The owner fills and edits this list directly; nothing here calls a notify method after a
     * change.
     */
    public final List<TimelineFrame> frames = new ArrayList<>();

    private final ThumbnailLoader loader;
    private final float ratio;

    public FrameAdapter(Context context, float ratio) {
        this.ratio = ratio;
        // The loader gets 44 dp in pixels, truncated to an int.
        loader = new ThumbnailLoader(context, (int) DensityUtils.dpToPx(44));
        if (context instanceof FragmentActivity) {
            loader.attachCache((FragmentActivity) context, "timeline_frames");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TimelineFrame frame = frames.get(position);
        // The width comes from the frame's own size, rounded to whole pixels.
        int width = Math.round(frame.size);
        // For example, at density 2 the 44 dp are 88 px, so a ratio of 2 gives a height of 44 px.
        int height = Math.round(DensityUtils.dpToPx(44) / ratio);
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(width, height));
        ThumbnailRequest request = new ThumbnailRequest();
        request.filePath = frame.path;
        request.timeStamp = frame.timeUs;
        // Kept at 1 or more, so a frame whose size rounds to 0 still asks for a positive size.
        request.size = Math.max(width, 1);
        loader.load(request, (ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }
}
