/*
 * Lists folders in a RecyclerView and turns a tap into a single selection. Tapping an unselected
 * row clears every folder's flag, sets the tapped one, redraws the whole list and then notifies
 * the listener. Tapping an already selected row leaves the flags as they are but still notifies
 * the listener.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.videomaster.data.media.Folder;

import java.util.ArrayList;
import java.util.List;

public final class FolderAdapter extends RecyclerView.Adapter {

  public List<Folder> folders = new ArrayList<>();
  FolderSelectListener listener;

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    final FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
    final Folder folder = folders.get(position);
    folderViewHolder.nameView.setText(folder.getName());
    // GONE rather than INVISIBLE, so an unselected row does not keep space for the icon.
    if (folder.isSelected()) {
      folderViewHolder.checkIcon.setVisibility(View.VISIBLE);
    } else {
      folderViewHolder.checkIcon.setVisibility(View.GONE);
    }

    folderViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // -1 is RecyclerView.NO_POSITION, which a holder reports while it has no current position.
        // In that case the tap is ignored completely, and the listener is not called.
        if (folderViewHolder.getAdapterPosition() != -1) {
          int position = folderViewHolder.getAdapterPosition();
          if (position >= 0 && position < folders.size()) {
            Folder item = folders.get(position);
            if (!item.isSelected()) {
              for (Folder folder: folders) {
                folder.setSelected(false);
              }
              folders.get(position).setSelected(true);
              // A full refresh is needed because the previously selected row can be anywhere in
              // the list, and its check icon has to be hidden.
              FolderAdapter.this.notifyDataSetChanged();
            }

          }
          if (listener != null) {
            listener.onFolderSelected(folder);
          }
        }
      }
    });
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.folder_item_layout, parent, false);
    return new FolderViewHolder(view);
  }

  @Override public int getItemCount() {
    return folders.size();
  }

  public FolderAdapter(FolderSelectListener listener) {
    this.listener = listener;
  }
}
