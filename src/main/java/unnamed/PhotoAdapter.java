/*
 * Fills a four-column grid with image cells, each a PhotoLayout sized to a quarter of the screen
 * width less a fixed margin. Binding a photo item shows its selection state and loads the file
 * through Fresco, decoded down to the cell size. A PhotoRequestListener marks the Media not
 * editable if loading fails. Clicks report the tapped position and Media to the
 * OnMediaSelectedListener given at construction.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.widget.PhotoLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final String TAG = PhotoAdapter.class.getSimpleName();

    public List<Media> items = new ArrayList<>();
    private int itemSize;
    OnMediaSelectedListener listener;

    public PhotoAdapter(OnMediaSelectedListener listener) {
        this.listener = listener;
        // Cell size is the screen width minus 18.5dp, split four ways: with a 1080 px screen and
        // 18.5dp converting to 56 px, each cell is (1080 - 56) / 4 = 256 px. PhotoPickerFragment's
        // four-span grid uses the same divisor.
        itemSize = (int) ((ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(18.5F)) / 4.0f);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        PhotoLayout photoLayout = new PhotoLayout(context);
        // -1 is MATCH_PARENT, so the width follows the grid span while the height is fixed at
        // itemSize.
        photoLayout.setLayoutParams(new RecyclerView.LayoutParams(-1, itemSize));

        return new PhotoItemViewHolder(photoLayout);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int pos) {
        final Media media = items.get(pos);

        PhotoLayout photoLayout = ((PhotoItemViewHolder) holder).photoLayout;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(itemSize, itemSize);
        photoLayout.imageView.setLayoutParams(layoutParams);
        photoLayout.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // A null path becomes an empty string, since new File(null) would throw a
        // NullPointerException.
        String path = media.getPath() == null ? "" : media.getPath();

        // Only media type 0 enters this block; items of other types get no image request or
        // selection update here.
        if (media.getMediaType() == 0) {
            if (media.isSelected()) {
                photoLayout.showSelected();
            } else {
                photoLayout.showUnselected();
            }

            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(path)));
            // Decodes at cell size rather than full resolution, which keeps the bitmap for each
            // cell near itemSize by itemSize pixels.
            builder.setResizeOptions(new ResizeOptions(itemSize, itemSize));
            ImageRequest imageRequest = builder.build();

            // Passing the cell's old controller lets Fresco reuse it when a recycled cell is
            // rebound; the listener ties load failures to this Media.
            DraweeController imageController = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(new PhotoRequestListener(media))
                    .setOldController(photoLayout.imageView.getController())
                    .setImageRequest(imageRequest)
                    .setAutoPlayAnimations(true)
                    .build();

            photoLayout.imageView.setController(imageController);
        }

        photoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position at click time, not pos, because the item may have moved since
                // binding; clicks at NO_POSITION are dropped.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    Media item = items.get(position);
                    if (listener != null) {
                        listener.onMediaSelected(position, item);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
