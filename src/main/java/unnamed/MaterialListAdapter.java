/*
 * Binds a list of received materials to rows showing a name, a formatted size, an edit button and
 * a delete button. Subclasses supply the backing list and say how to read, preview, rename and
 * report each item. Binding captures the item for the tap and edit listeners. The delete listener
 * instead reads the holder's current position, so it removes the right row after earlier deletions
 * have shifted the list. items() must return the same mutable list on every call, because deletion
 * removes from it and getItemCount reads its size.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.videomaster.R;

import java.util.List;

/**
 * Rows of the received materials: a tap opens the preview, the edit button renames, the delete
 * button removes the item.
 */
public abstract class MaterialListAdapter<T> extends RecyclerView.Adapter<MaterialListAdapter.Holder> {
    /**
     * Used both to inflate rows and to start the preview activity.
     */
    final Context context;

    MaterialListAdapter(Context context) {
        this.context = context;
    }

    abstract List<T> items();

    abstract String nameOf(T item);

    abstract long sizeOf(T item);

    abstract Intent previewIntent(T item);

    abstract void onEdit(T item);

    /** size is the count before the deletion. */
    abstract void onDelete(T item, int size);

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_material_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final T data = items().get(position);
        holder.name.setText(nameOf(data));
        holder.size.setText(FormatUtil.BTrim.formatSize(sizeOf(data)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview intent is built at tap time from the item captured when the row was
                // bound.
                context.startActivity(previewIntent(data));
            }
        });
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEdit(data);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time rather than using the bound position: after row 0 of three is
                // deleted, the old row 2 sits at 1. RecyclerView reports -1 when the holder has no
                // adapter position, and then nothing is removed.
                int index = holder.getAdapterPosition();
                if (index != -1) {
                    // Counted before the removal, so deleting from a list of 3 reports 3 to
                    // onDelete.
                    int size = items().size();
                    items().remove(index);
                    // Notified after the removal so the RecyclerView sees the shrunk list when it
                    // animates.
                    notifyItemRemoved(index);
                    onDelete(data, size);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items().size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView size;
        final View edit;
        final View delete;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.material_item_name);
            size = (TextView) itemView.findViewById(R.id.material_item_size);
            edit = itemView.findViewById(R.id.material_item_edit);
            delete = itemView.findViewById(R.id.material_item_delete);
        }
    }
}
