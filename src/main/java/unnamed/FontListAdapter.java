package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.videomaster.R;
import com.yixia.videomaster.data.material.TypeFaceData;
import com.yixia.videomaster.ui.material.MaterialFontPreviewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the received fonts: a tap opens the preview, the edit button renames, the delete button
 * removes the font.
 */
public final class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.Holder> {
    public List<TypeFaceData> fonts = new ArrayList<>();
    private final Context context;
    private final FontListCallback callback;

    public FontListAdapter(Context context, FontListCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_material_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final TypeFaceData data = fonts.get(position);
        holder.name.setText(data.getFont().getFontName());
        holder.size.setText(FormatUtil.BTrim.formatSize(data.getSize()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(MaterialFontPreviewActivity.newIntent(context, data,
                        data.getFont().getFontName(), data.getFont().getFontLocalPath()));
            }
        });
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onFontSelected(data);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                if (index != -1) {
                    int size = fonts.size();
                    fonts.remove(index);
                    notifyItemRemoved(index);
                    callback.deleteFont(data, size);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return fonts.size();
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
