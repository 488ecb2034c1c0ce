/*
 * Holds one palette row, whose inflated item view is itself the bordered swatch image view.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yixia.videomaster.widget.DrawBorderImageView;

final class ColorViewHolder extends RecyclerView.ViewHolder {
    DrawBorderImageView swatch;

    public ColorViewHolder(View itemView) {
        super(itemView);
        swatch = (DrawBorderImageView) itemView;
    }
}
