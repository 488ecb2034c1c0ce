/*
 * Shows the works of WorkStore followed by one footer row. Counts, view types and binds all read
 * WorkStore again on each call, so the adapter holds no copy of the list and must be notified
 * after the store changes. Row taps and mark taps go to clickListener. A mark result comes back
 * through updateMarkState into markedWorks, and each later bind reads that set to restore the
 * button.
 */
package unnamed;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.videomaster.data.api.works.Work;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The hot works (from WorkStore) and a footer row. footerState 0 shows loading, 1 a retry that
 * calls loadMoreCallback, 2 the end of the list.
 */
public final class WorkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_WORK = 0;
    private static final int TYPE_FOOTER = 1;

    public WorkClickListener clickListener;
    public int footerState;
    public LoadMoreCallback loadMoreCallback;
    private final Set<Work> markedWorks = new HashSet<Work>();

    @Override
    public int getItemViewType(int position) {
        // With 3 works, positions 0 to 2 are work rows and position 3 is the footer.
        return position < WorkStore.getWorks().size() ? TYPE_WORK : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_FOOTER) {
            // The footer needs no fields, so a bare anonymous holder wraps it. onBindViewHolder
            // tells it apart because it is not a WorkViewHolder.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_work_footer, parent, false)) {
            };
        }
        return new WorkViewHolder(inflater.inflate(R.layout.list_item_work, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (!(viewHolder instanceof WorkViewHolder)) {
            TextView footer = (TextView) viewHolder.itemView;
            footer.setText(footerState == 1 ? R.string.works_load_more_retry
                    : footerState == 2 ? R.string.works_no_more : R.string.app_working);
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (footerState == 1 && loadMoreCallback != null) {
                        // Switching to loading and redrawing the footer before the request shows
                        // progress at once. Further taps then do nothing until footerState is set
                        // to 1 again.
                        footerState = 0;
                        notifyItemChanged(getItemCount() - 1);
                        loadMoreCallback.onLoadMore();
                    }
                }
            });
            return;
        }
        final WorkViewHolder holder = (WorkViewHolder) viewHolder;
        final Work work = WorkStore.getWorks().get(position);
        holder.thumbnail.setImageURI(Uri.parse(work.getThumbnail_url()));
        holder.viewCount.setText(String.valueOf(work.getView_num()));
        holder.transcodingLayout.setVisibility(View.GONE);
        // More acts on one's own works only.
        holder.actionButton.setVisibility(View.GONE);
        holder.markButton.setVisibility(View.VISIBLE);
        // Holders are reused, so the selected state is set on every bind rather than left over
        // from an earlier row.
        holder.markButton.setSelected(markedWorks.contains(work));
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The list is copied so that the receiver keeps a fixed list while the store
                    // changes. getAdapterPosition gives the row's position at tap time, not at
                    // bind time.
                    clickListener.onItemClick(new ArrayList<Work>(WorkStore.getWorks()),
                            holder.contentView, holder.getAdapterPosition());
                }
            }
        });
        holder.markButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener == null) {
                    return;
                }
                if (holder.markButton.isSelected()) {
                    clickListener.onUnmarkClick(holder, work, holder.getAdapterPosition());
                } else {
                    clickListener.onMarkClick(holder, work, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The footer follows the works only: with none the list is empty, as the screen expects.
        int works = WorkStore.getWorks().size();
        return works == 0 ? 0 : works + 1;
    }

    /** Shows the row's mark state: 1 marked, 0 not. */
    public void updateMarkState(WorkViewHolder holder, int position, int state) {
        // A holder that has been rebound to another row since the request has a different
        // position. In that case the result is dropped and markedWorks is left unchanged.
        if (holder.getAdapterPosition() == position) {
            holder.markButton.setSelected(state == 1);
            Work work = WorkStore.getWorks().get(position);
            if (state == 1) {
                markedWorks.add(work);
            } else {
                markedWorks.remove(work);
            }
        }
    }
}
