/*
 * Supplies AdapterView rows that each show one video frame thumbnail per TimelineFrame. Each
 * thumbnail is requested from a ThumbnailLoader by file path, timestamp and size. setFrames
 * replaces the whole list and redraws. getView reuses row views through a ThumbnailViewHolder kept
 * in the view's tag.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public final class ThumbnailAdapter extends BaseAdapter {

    private ThumbnailLoader thumbnailLoader;

    private List<TimelineFrame> thumbnails = new ArrayList<>();

    public ThumbnailAdapter(Context context) {
        // The loader is built with 60dp converted to pixels, and its cache named timeline_frames
        // is tied to the hosting activity.
        thumbnailLoader = new ThumbnailLoader(context, (int) DensityUtils.dpToPx(60));
        // context must be a FragmentActivity, otherwise this cast throws ClassCastException.
        thumbnailLoader.attachCache((FragmentActivity) context, "timeline_frames");
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * show until setFrames is called again.
     */
    public void setFrames(List<TimelineFrame> thumbnails) {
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
        // The position doubles as the id, so ids do not stay with an item after setFrames.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TimelineFrame thumbnail = thumbnails.get(position);
        ThumbnailViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.view_thumbnail, parent, false);
            viewHolder = new ThumbnailViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.thumbnail_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ThumbnailViewHolder) convertView.getTag();
        }

        // The last frame keeps its width but gets a fixed 45dp height, while every other frame is
        // square, size by size. A size of 120.7 gives a width of 120 pixels after the int cast.
        if (position == thumbnails.size() - 1) {
            // Width and height are set on every call because a reused convertView still carries
            // the previous row's size.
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
        ThumbnailRequest request = new ThumbnailRequest();
        request.filePath = thumbnail.path;
        request.timeStamp = thumbnail.timeUs;
        // The request size is at least 1. A frame whose size is 0.4, which casts to 0, still
        // requests 1.
        request.size = Math.max((int) thumbnail.size, 1);
        thumbnailLoader.load(request, viewHolder.imageView);
        return convertView;
    }
}
