/*
 * Holds the icon, the name and the two layouts of one filter or transition entry, looked up once
 * by id so each bind reuses them instead of searching the item view again.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.videomaster.R;

/**
 * One entry of the filter and transition lists: an icon with its name below.
 */
final class FilterViewHolder extends RecyclerView.ViewHolder {
    final LinearLayout container;
    final LinearLayout itemLayout;
    final ImageView iconView;
    final TextView titleView;

    FilterViewHolder(RecyclerView.Adapter adapter, View itemView) {
        super(itemView);
        // Each id must name a view of the cast type in the item layout, or the cast throws
        // ClassCastException; a missing id leaves the field null.
        container = (LinearLayout) itemView.findViewById(R.id.filter_container);
        itemLayout = (LinearLayout) itemView.findViewById(R.id.filter_item_layout);
        iconView = (ImageView) itemView.findViewById(R.id.filter_icon);
        titleView = (TextView) itemView.findViewById(R.id.filter_title);
    }
}
