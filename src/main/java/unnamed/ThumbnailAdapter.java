package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for thumbnail frames. Images are loaded through a ThumbnailLoader that starts when
 * the adapter is constructed.
 */
public final class ThumbnailAdapter extends BaseAdapter {

    private ThumbnailLoader thumbnailLoader;

    private List<ThumbnailItem> thumbnails = new ArrayList<>();

    public ThumbnailAdapter(Context context) {
        thumbnailLoader = new ThumbnailLoader(context, (int) DensityUtils.dpToPx(60));
        // context must be a SupportActivity, otherwise this cast throws ClassCastException.
        thumbnailLoader.init(((SupportActivity) context).getSupportFragmentManager(), DisplayHelper.getCacheDir(context));
        thumbnailLoader.start();
    }

    public void setThumbnails(List<ThumbnailItem> thumbnails) {
        this.thumbnails.clear();
        this.thumbnails.addAll(thumbnails);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return thumbnails.size();
    }

    @Override
    public Object getItem(int position) {
        return thumbnails.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item after setThumbnails.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThumbnailItem thumbnail = thumbnails.get(position);
        ThumbnailViewHolder viewHolder;
        // A row is inflated only when no recycled view is offered. The holder is kept on the
        // view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.view_thumbnail, parent, false);
            viewHolder = new ThumbnailViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.thumbnail_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ThumbnailViewHolder) convertView.getTag();
        }

        // The last thumbnail is 45dp tall and keeps its own width; the others are square at
        // thumbnail.size. The cast truncates, so 59.7 becomes 59.
        if (position == thumbnails.size() - 1) {
            ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams();
            layoutParams.width = (int) thumbnail.size;
            layoutParams.height = (int)DensityUtils.dpToPx(45);
            viewHolder.imageView.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams();
            layoutParams.width = (int) thumbnail.size;
            layoutParams.height = (int) thumbnail.size;
            viewHolder.imageView.setLayoutParams(layoutParams);
        }
        thumbnailLoader.display(thumbnail, viewHolder.imageView);
        return convertView;
    }
}
