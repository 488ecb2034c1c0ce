/*
 * Binds a list of filter names to RecyclerView items, each with an icon and an id chosen by
 * position: the icon from a fixed drawable table, the id from the edit_filter_id string array.
 * setFilters replaces the names and the stored selection, then rebinds everything. Tapping an icon
 * stores the tapped position, reports it to the FilterEventListener and rebinds again. The
 * highlighted item is decided at bind time from the filter id of the clip at
 * VideoEditParam.getPosition() in ProjectInfo, not from selectedIndex.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.data.drafts.ProjectInfo;

import java.util.ArrayList;
import java.util.List;

public final class FilterAdapter extends RecyclerView.Adapter {
    final FilterEventListener listener;
    /**
     * Position i of this list, of filterIds and of filterIcons all describe the same item.
     */
    private final List<String> filterNames = new ArrayList<>();
    private final int[] filterIcons = {2130837741, 2130837742, 2130837743,
            2130837744, 2130837745, 2130837746, 2130837747,
            2130837748, 2130837749, 2130837751, 2130837752,
            2130837753, 2130837754, 2130837755, 2130837756,
            2130837757, 2130837758, 2130837759,
            2130837760, 2130837761,
            2130837762, 2130837763, 2130837764};
    /**
     * Written by setFilters and by icon clicks; the highlight in onBindViewHolder does not read
     * it.
     */
    int selectedIndex = 0;
    private Activity activity;
    private String[] filterIds;

    public FilterAdapter(Activity activity, FilterEventListener listener) {
        this.listener = listener;
        this.activity = activity;
        // Read once here; binding indexes it with the item position, so the name list must be no
        // longer than this array.
        filterIds = this.activity.getResources().getStringArray(R.array.edit_filter_id);
    }

    public final void setFilters(int selectedIndex, List<String> list) {
        this.selectedIndex = selectedIndex;
        // The contents are copied rather than keeping the caller's list, so later changes to that
        // list reach the adapter only through another setFilters call.
        filterNames.clear();
        filterNames.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public final long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public final int getItemCount() {
        return filterNames.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_adapter, parent, false);
        return new FilterViewHolder(this, v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final FilterViewHolder viewHolder = (FilterViewHolder) holder;
        viewHolder.titleView.setText(filterNames.get(position));
        viewHolder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time; the full notifyDataSetChanged that
                // follows makes every item recompute its highlight.
                selectedIndex = position;
                if (listener != null) {
                    listener.onFilterSelected(position);
                }
                notifyDataSetChanged();
            }
        });
        // contains is a substring test, so the stored filter id only has to include this item's
        // id.
        if (ProjectInfo.getEditInfo(VideoEditParam.getPosition()).getFilterId().contains(filterIds[position])) {
            viewHolder.container.setBackgroundResource(2130837591);
            viewHolder.titleView.setTextColor(activity.getResources().getColor(2131492903));
        } else {
            viewHolder.container.setBackgroundResource(0);
            viewHolder.titleView.setTextColor(activity.getResources().getColor(2131492900));
        }
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(viewHolder.itemLayout.getLayoutParams());
        // Every item gets a 10dp left margin and only the last also gets 10dp on the right; with 3
        // filters, for example, position 2 is padded on both sides.
        if (viewHolder.getAdapterPosition() == (filterNames.size() - 1)) {
            linearLayoutParams.setMargins((int) DensityUtils.dpToPx(10.0F), 0, (int) DensityUtils.dpToPx(10.0F),
                    0);
            viewHolder.itemLayout.setLayoutParams(linearLayoutParams);
        } else {
            linearLayoutParams.setMargins((int) DensityUtils.dpToPx(10.0F), 0, 0, 0);
            viewHolder.itemLayout.setLayoutParams(linearLayoutParams);
        }
        // Positions past the end of the icon table reuse its first drawable.
        if (position < filterIcons.length) {
            viewHolder.iconView.setImageResource(filterIcons[position]);
        } else {
            viewHolder.iconView.setImageResource(filterIcons[0]);
        }
        viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
    }
}
