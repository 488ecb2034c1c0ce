/*
 * RecyclerView holder whose whole item is one DrawBottomDividerTextView, kept typed so MarkAdapter
 * can set its text and divider.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

import com.yixia.videomaster.widget.DrawBottomDividerTextView;

final class DividerTextViewHolder extends RecyclerView.ViewHolder {

    DrawBottomDividerTextView textView;

    public DividerTextViewHolder(DrawBottomDividerTextView itemView) {
        super(itemView);
        textView = itemView;
    }
}
