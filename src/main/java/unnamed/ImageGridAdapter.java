/*
 * Displays a grid of local images. Each cell is a square thumbnail loaded through Fresco, with a
 * checkbox and a background shade that both follow its ImageBean's selected flag. The cell size is
 * computed once in the constructor as a quarter of the screen width after a margin. Taps go to
 * imageClickListener with the bean and position; long presses go to clickListener with the file
 * path. images is a public list that the adapter never replaces and sends no change notice about.
 */
package unnamed;

import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.xinmei365.fontsdk.FontCenter;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.media.ImageBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ImageGridAdapter extends RecyclerView.Adapter {

    public List<ImageBean> images = new ArrayList<>();
    private int imageSize;
    public OnImageLongClickListener clickListener;
    public OnImageClickListener imageClickListener;

    public ImageGridAdapter() {
        // 18.5 dp of margin is taken off the screen width before it is split into four columns.
        // Example: on a 1080-pixel screen where the margin converts to 56 pixels, each cell is
        // (1080 - 56) / 4 = 256 pixels.
        int margin = DensityUtils.dpToPx(FontCenter.context.getResources(), 18.5f);
        int itemWidth = (ScreenUtils.getScreenWidth() - margin) / 4;
        imageSize = itemWidth;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ImageViewHolder viewHolder = (ImageViewHolder) holder;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageSize, imageSize);
        viewHolder.image.setLayoutParams(params);
        viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        //使用fresco加载本地缩略图
        String path = images.get(position).getPath();
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(path)));
        // Resize options decode the file at cell size, not at full resolution. Passing the old
        // controller lets Fresco reuse it when a cell is recycled.
        requestBuilder.setResizeOptions(new ResizeOptions(imageSize, imageSize));
        ImageRequest request = requestBuilder.build();
        DraweeController draweeRequest = Fresco.newDraweeControllerBuilder()
                .setOldController(viewHolder.image.getController())
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .build();
        viewHolder.image.setController(draweeRequest);

        //改变点击item的背景色：选中图片时
        viewHolder.container.setBackgroundColor(images.get(position).isSelected() ? Color.parseColor("#4C000000") :
                Color.parseColor("#33000000"));

        //用数据中的图片选中状态设置复选框的选中状态
        viewHolder.checkBox.setChecked(images.get(position).isSelected());

        //对图片的点击和长按事件进行绑定
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // imageClickListener is called without a null check, so it must be set before any
                // tap.
                imageClickListener.onImageClick(images.get(position), position);
            }
        });
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View v) {
                if (position == RecyclerView.NO_POSITION) {
                    return false;
                }
                // A long press consumes the event by returning true even when no listener is set.
                if (clickListener != null) {
                    clickListener.onImageLongClick(v, images.get(position).getPath());
                }
                return true;
            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //渲染每个图片item
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_image_grid, parent, false);
        // Row height is fixed at imageSize, so each row matches the square cells.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                imageSize);
        itemView.setLayoutParams(layoutParams);
        ImageViewHolder viewHolder = new ImageViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public final int getItemCount() {
        return images.size();
    }


}
