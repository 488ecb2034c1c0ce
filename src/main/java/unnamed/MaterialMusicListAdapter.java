package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.videomaster.R;
import com.yixia.videomaster.data.api.music.MusicResultData;
import com.yixia.videomaster.ui.material.MaterialMusicPreviewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the received music: a tap opens the preview, the edit button renames, the delete button
 * removes the item.
 */
public final class MaterialMusicListAdapter extends RecyclerView.Adapter<MaterialMusicListAdapter.Holder> {
    public List<MusicResultData> musics = new ArrayList<>();
    private final Context context;
    private final MaterialMusicListCallback callback;

    public MaterialMusicListAdapter(Context context, MaterialMusicListCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_material_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final MusicResultData data = musics.get(position);
        holder.name.setText(data.music_name);
        holder.size.setText(FormatUtil.BTrim.formatSize(data.music_size));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(MaterialMusicPreviewActivity.newIntent(context, data));
            }
        });
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onMusicSelected(data);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                if (index != -1) {
                    int size = musics.size();
                    musics.remove(index);
                    notifyItemRemoved(index);
                    callback.deleteMusic(data, size);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return musics.size();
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
