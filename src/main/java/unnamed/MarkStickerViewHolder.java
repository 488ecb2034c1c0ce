/*
 * RecyclerView holder wrapping one SimpleDraweeView, which MarkAdapter fills with a sticker
 * thumbnail and a click handler.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

final class MarkStickerViewHolder extends RecyclerView.ViewHolder {

    SimpleDraweeView image;

    public MarkStickerViewHolder(SimpleDraweeView itemView) {
        super(itemView);
        image = itemView;
    }
}
