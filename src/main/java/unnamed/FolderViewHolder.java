/*
 * Looks up the check icon and name views of one folder row once, in the constructor.
 * FolderAdapter's bind step then only sets their text and visibility. findViewById returns null
 * for an id that is absent from the inflated layout.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class FolderViewHolder extends RecyclerView.ViewHolder {

  public ImageView checkIcon;

  public TextView nameView;

  public View itemView;

  public FolderViewHolder(View itemView) {
    super(itemView);
    this.itemView = itemView;
    checkIcon = (ImageView) itemView.findViewById(R.id.checked_icon);
    nameView = (TextView) itemView.findViewById(R.id.name_view);
  }
}
