/*
 * RecyclerView holder around one TextView that SubtitleAdapter styles as a subtitle tile.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

final class SubtitleViewHolder extends RecyclerView.ViewHolder {

    TextView textView;

    public SubtitleViewHolder(TextView itemView) {
        super(itemView);
        textView = itemView;
    }
}
