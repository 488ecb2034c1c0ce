/*
 * Holds a date header row whose entire item view is the TextView that MediaAdapter builds in code.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

final class HeaderViewHolder extends RecyclerView.ViewHolder {

  TextView titleView;

  public HeaderViewHolder(TextView itemView) {
    super(itemView);
    this.titleView = itemView;
  }
}
