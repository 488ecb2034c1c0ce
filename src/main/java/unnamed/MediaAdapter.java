/*
 * Feeds the picker grid from one flat list of Span items in which headers and media cells are
 * mixed. getItemViewType maps span 3 to view type 1 (a header) and every other span to type 2 (a
 * media cell). onCreateViewHolder builds each kind in code, and onBindViewHolder fills it. Photos
 * (media type 0) load through Fresco, decoded at the cell size. Videos (type 1) load through a
 * ThumbnailLoader with an attached cache and get a duration label. Taps and long presses look up
 * the item by its current adapter position and pass it to the two listeners given to the
 * constructor.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.yixia.videomaster.data.media.Head;
import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.media.Span;
import com.yixia.videomaster.widget.PhotoLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  static final String TAG = MediaAdapter.class.getSimpleName();

  public List<Span> items = new ArrayList<>();

  OnMediaSelectedListener clickListener;

  OnMediaClickListener longClickListener;

  private Context context;

  private ThumbnailLoader thumbnailLoader;

  private int itemWidth;

  public MediaAdapter(Context context, final OnMediaSelectedListener clickListener,
      OnMediaClickListener longClickListener) {
    this.context = context;
    this.clickListener = clickListener;
    this.longClickListener = longClickListener;

    // Four cells per row share the screen width minus 18.5dp. For example, on a 1080px screen
    // where dpToPx yields 56, itemWidth = (1080 - 56) / 4 = 256, using integer division.
    int valueInPixels = DensityUtils.dpToPx(context.getResources(), 18.5f);
    itemWidth = (ScreenUtils.getScreenWidth() - valueInPixels) / 4;

    thumbnailLoader = new ThumbnailLoader(context, itemWidth);
    // The cast requires a FragmentActivity context. Any other Context throws ClassCastException
    // here.
    thumbnailLoader.attachCache((FragmentActivity) context, "media_thumbnail_cache");
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    switch (viewType) {
      case 1:
        // A header row is as wide as the screen, 36dp tall, with 10dp left padding and vertically
        // centred text.
        int widthPixels = ScreenUtils.getScreenWidth();
        int heightPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            36f, parent.getResources().getDisplayMetrics());
        TextView headerView = new TextView(parent.getContext());
        int leftPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            10, parent.getResources().getDisplayMetrics());
        headerView.setPadding(leftPadding, 0, 0, 0);
        ViewGroup.LayoutParams layoutParams =  new RecyclerView.LayoutParams(widthPixels,
            heightPixels);
        headerView.setGravity(Gravity.CENTER_VERTICAL);
        headerView.setTextColor(Color.parseColor("#80ffffff"));
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        headerView.setLayoutParams(layoutParams);
        return new HeaderViewHolder(headerView);
      case 2:
        PhotoLayout photoLayout = new PhotoLayout(parent.getContext());
        // -1 is MATCH_PARENT, so the grid column sets the width. The height equals itemWidth,
        // which keeps the cell square.
        photoLayout.setLayoutParams(new RecyclerView.LayoutParams(-1, itemWidth));
        return new PhotoViewHolder(photoLayout);
    }

    return null;
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
    switch (holder.getItemViewType()) {
      case 1:
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        Head head = (Head) items.get(position);
        String date = TimeFormatter.formatDay(context, head.getDate());
        // When formatDay yields null, formatDate is used instead. The * 1000L treats
        // head.getDate() as seconds and passes milliseconds. The long literal makes the product a
        // long, so it cannot overflow int.
        if (date == null) {
          date = TimeFormatter.formatDate(head.getDate() * 1000L);
        }
        headerViewHolder.titleView.setText(date);
        break;
      case 2:
        PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
        final Media media = (Media) items.get(position);
        PhotoLayout photoLayout = photoViewHolder.photoLayout;
        // This is set on every bind because holders are recycled. The image is an itemWidth square
        // inside the cell.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(itemWidth, itemWidth);
        photoLayout.imageView.setLayoutParams(layoutParams);
        photoLayout.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // A null path becomes an empty string, so File and Uri.fromFile receive a non-null
        // argument.
        String path = media.getPath() == null ? "" : media.getPath();

        if (media.getMediaType() == 0) {
          if (media.isSelected()) {
            photoLayout.showSelected();
          } else {
            photoLayout.showUnselected();
          }
          ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(path)));
          // Asks Fresco to decode at about the cell size rather than the photo's full resolution.
          requestBuilder.setResizeOptions(new ResizeOptions(itemWidth, itemWidth));
          ImageRequest request = requestBuilder.build();
          // setOldController lets Fresco reuse the controller already on a recycled view.
          // ThumbnailRequestListener marks the Media as not editable if the load fails.
          DraweeController controller = Fresco.newDraweeControllerBuilder()
              .setControllerListener(new ThumbnailRequestListener(media))
              .setOldController(photoLayout.imageView.getController())
              .setImageRequest(request)
              .setAutoPlayAnimations(true)
              .build();
          photoLayout.imageView.setController(controller);
        } else if (media.getMediaType() == 1) {
          // Both branches set the same video icon and duration text. Only the foreground drawable
          // differs between selected and unselected.
          if (media.isSelected()) {
            String timeString = TimeFormatter.format((int) media.getDuration());
            photoLayout.foregroundView.setForeground(DrawableLoader.getDrawable(photoLayout.getContext(),
                R.drawable.checked_foreground));
            photoLayout.videoIcon.setVisibility(View.VISIBLE);
            photoLayout.durationView.setVisibility(View.VISIBLE);
            photoLayout.durationView.setText(timeString);
          } else {
            String timeString = TimeFormatter.format((int) media.getDuration());
            photoLayout.foregroundView.setForeground(DrawableLoader.getDrawable(photoLayout.getContext(),
                R.drawable.unchecked_foreground));
            photoLayout.videoIcon.setVisibility(View.VISIBLE);
            photoLayout.durationView.setVisibility(View.VISIBLE);
            photoLayout.durationView.setText(timeString);
          }
          // Videos never call showSelected or showUnselected. Their selection shows only through
          // the foreground drawable set above.
          thumbnailLoader.load(path, photoLayout.imageView);
        }

        photoViewHolder.photoLayout.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            // The position is read at click time, not taken from bind, because items can move
            // after binding. -1 means the holder has no current position.
            int position = holder.getAdapterPosition();
            if (position == -1) {
              return;
            }
            Media item = (Media) items.get(position);
            if (clickListener != null) {
              clickListener.onMediaSelected(position, item);
            }
          }
        });

        photoViewHolder.photoLayout
            .setOnLongClickListener(new View.OnLongClickListener() {
              @Override public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == -1) {
                  // Returning false leaves the long press unconsumed.
                  return false;
                }

                Media item = (Media) items.get(position);
                if (longClickListener != null) {
                  longClickListener.onMediaClick(v, item);
                }
                // Returning true consumes the long press, so the click listener does not also fire
                // for it.
                return true;
              }
            });
        break;
    }
  }

  @Override public int getItemCount() {
    return items.size();
  }

  @Override
  public int getItemViewType(int position) {
    // Span 3 marks a header row. Every other span value is rendered as a media cell.
    return items.get(position).getSpan() == 3 ? 1 : 2;
  }

}
