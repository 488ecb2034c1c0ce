/*
 * Lists the transition names given to setSelected as rows with a title and an icon, and highlights
 * the row at selectedIndex. A tap on a row's icon moves selectedIndex to that row, tells the
 * FilterEventListener its position and redraws every row so the highlight moves. setSelected
 * replaces both the names and the selection and redraws everything. The colours are read through
 * the activity given at construction.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.videomaster.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Transition picker list: one entry per supported transition, the selected one highlighted; a
 * tap tells the listener the entry's position.
 */
public final class TransitionAdapter extends RecyclerView.Adapter {
    final FilterEventListener listener;
    private final List<String> transitionNames = new ArrayList<>();
    /**
     * A row index into transitionNames; it is set by setSelected or by a tap, and no bound check
     * is made against the list.
     */
    int selectedIndex = 0;
    private final Activity activity;

    public TransitionAdapter(Activity activity, FilterEventListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public final void setSelected(int selectedIndex, List<String> names) {
        this.selectedIndex = selectedIndex;
        transitionNames.clear();
        // The caller's names are copied into this adapter's own list, so later changes to that
        // list do not show here.
        transitionNames.addAll(names);
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return transitionNames.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_adapter, parent, false);
        return new FilterViewHolder(this, v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FilterViewHolder viewHolder = (FilterViewHolder) holder;
        viewHolder.titleView.setText(transitionNames.get(position));
        viewHolder.iconView.setImageResource(R.drawable.filter_adapter_ed);
        // The listener captures the position this holder was bound at; a full redraw after each
        // change rebinds it.
        viewHolder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = position;
                // The listener may be null; the selection and redraw still happen.
                if (listener != null) {
                    listener.onFilterSelected(position);
                }
                notifyDataSetChanged();
            }
        });
        // Both branches set the background and text colour, because a recycled holder may still
        // show the highlight from an earlier row.
        if (position == selectedIndex) {
            viewHolder.container.setBackgroundResource(R.drawable.filter_adapter_57);
            viewHolder.titleView.setTextColor(activity.getResources().getColor(R.color.filter_adapter_27));
        } else {
            viewHolder.container.setBackgroundResource(0);
            viewHolder.titleView.setTextColor(activity.getResources().getColor(R.color.ruler_view_24));
        }
    }
}
