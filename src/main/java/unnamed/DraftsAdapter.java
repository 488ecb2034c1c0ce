/*
 * Binds each Draft in drafts to a row showing its thumbnail, title and formatted date. Row taps
 * and the share and delete buttons go to the DraftActionListener. The owner fills drafts and sets
 * actionListener directly; the adapter does not notify itself of list changes.
 */
package unnamed;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.videomaster.data.drafts.Draft;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's drafts: a tap opens one in the editor, the share button shares it and the delete
 * button asks before deleting it.
 */
public final class DraftsAdapter extends RecyclerView.Adapter<DraftsAdapter.DraftViewHolder> {
    /**
     * Filled by the owner, who must call a notify method after changing it, since getItemCount
     * reads its size.
     */
    final List<Draft> drafts = new ArrayList<Draft>();
    DraftActionListener actionListener;

    @Override
    public DraftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DraftViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_draft, parent, false));
    }

    @Override
    public void onBindViewHolder(final DraftViewHolder holder, int position) {
        Draft draft = drafts.get(position);
        if (draft.thumbnailPath != null) {
            holder.thumbnail.setImageURI(Uri.fromFile(new File(draft.thumbnailPath)));
        }
        holder.title.setText(draft.title);
        // The date is kept as the text of a long; a value that is not a number throws
        // NumberFormatException during binding.
        holder.date.setText(TimeFormatter.formatDate(Long.parseLong(draft.date)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time rather than the bound one, so a row moved since
                // binding opens the right draft. The range check drops NO_POSITION (-1) while the
                // row is being removed.
                int index = holder.getAdapterPosition();
                if (actionListener != null && index >= 0 && index < drafts.size()) {
                    actionListener.openDraft(drafts.get(index));
                }
            }
        });
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                if (actionListener != null && index >= 0 && index < drafts.size()) {
                    actionListener.shareDraft(drafts.get(index));
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the row's current position and the dialog's message string id to the
                // listener, which asks before any deletion.
                if (actionListener != null) {
                    actionListener.showDeleteDialog(holder.getAdapterPosition(),
                            R.string.fragment_work_delete_alert_dialog_message);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return drafts.size();
    }

    /**
     * Looks up the row's views once, when the row is inflated, so binding only sets their content.
     */
    static final class DraftViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView thumbnail;
        final TextView title;
        final TextView date;
        final View share;
        final View delete;

        DraftViewHolder(View itemView) {
            super(itemView);
            thumbnail = (SimpleDraweeView) itemView.findViewById(R.id.draft_item_thumbnail);
            title = (TextView) itemView.findViewById(R.id.draft_item_title);
            date = (TextView) itemView.findViewById(R.id.draft_item_date);
            share = itemView.findViewById(R.id.draft_item_share);
            delete = itemView.findViewById(R.id.draft_item_delete);
        }
    }
}
