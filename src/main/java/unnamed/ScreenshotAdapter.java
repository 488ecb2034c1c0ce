/*
 * Shows a row of square 60 dp thumbnails from a list of strings, loaded with Fresco. Each string
 * is read as a URI when useNetwork is set and as a local file path otherwise. The one exception is
 * the entry "add_pic", which shows a fixed add-picture image and calls listener when tapped. Other
 * taps go to clickListener. replacePaths copies the given list into the adapter's own list and
 * redraws every item.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.yixia.videomaster.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ScreenshotAdapter extends RecyclerView.Adapter {

    /**
     * Assigned from within the package. It receives taps on ordinary thumbnails, and also on
     * "add_pic" when listener is null.
     */
    OnScreenshotClickListener clickListener;
    List<String> paths;
    private int imageSize;
    /**
     * Chooses between Uri.parse and Uri.fromFile for every entry except the placeholder; only the
     * constructor sets it.
     */
    private boolean useNetwork = false;
    public AddPictureListener listener;

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final ScreenshotViewHolder vh = ((ScreenshotViewHolder) holder);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageSize, imageSize);
        vh.image.setLayoutParams(params);
        vh.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The placeholder check comes first, so "add_pic" is never handed to Fresco in either
        // source mode.
        if (paths.get(position).equals("add_pic")) {
            vh.image.setImageResource(R.drawable.whitebg_addpic);
        } else if (useNetwork) {
            // Network mode: the string is parsed as a full URI and decoded at thumbnail size.
            ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(paths.get(position)));
            requestBuilder.setResizeOptions(new ResizeOptions(imageSize, imageSize));
            ImageRequest request = requestBuilder.build();
            DraweeController draweeRequest = Fresco.newDraweeControllerBuilder()
                    .setOldController(vh.image.getController())
                    .setImageRequest(request)
                    .setAutoPlayAnimations(true)
                    .build();
            vh.image.setController(draweeRequest);
        } else {
            String path = paths.get(position);
            // Local mode: the string is a file path, turned into a file URI.
            ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(path)));
            requestBuilder.setResizeOptions(new ResizeOptions(imageSize, imageSize));
            ImageRequest request = requestBuilder.build();
            DraweeController draweeRequest = Fresco.newDraweeControllerBuilder()
                    .setOldController(vh.image.getController())
                    .setImageRequest(request)
                    .setAutoPlayAnimations(true)
                    .build();
            vh.image.setController(draweeRequest);
        }
        vh.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                if (paths.get(position).equals("add_pic") && listener != null) {
                    listener.onAddPicture();
                } else if (clickListener != null) {
                    clickListener.onScreenshotClick(view, paths.get(position));
                }
            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_screenshot, parent, false);
        // The item is fixed at imageSize here, and the image inside it gets the same size in
        // onBindViewHolder.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(imageSize, imageSize);
        itemView.setLayoutParams(layoutParams);
        ScreenshotViewHolder holder = new ScreenshotViewHolder(itemView);
        return holder;
    }

    public ScreenshotAdapter(Context context, boolean useNetwork) {
        this.useNetwork = useNetwork;
        // 60 dp in pixels for this display: at density 3.0, applyDimension gives 180.0, which
        // casts to 180 pixels.
        imageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, context.getResources
                ().getDisplayMetrics());
        paths = new ArrayList<>();
    }

    public final void replacePaths(final List<String> paths) {
        // Clears and refills the adapter's own list rather than keeping the caller's list, so
        // later edits to the caller's list do not reach the adapter. A null argument makes addAll
        // throw.
        this.paths.clear();
        this.paths.addAll(paths);
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return paths.size();
    }


}
