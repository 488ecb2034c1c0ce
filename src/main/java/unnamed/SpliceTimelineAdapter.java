/*
 * Turns each Scale in the list into one ruler item, taking the item's width and its tick's height
 * from that Scale, rounded to whole pixels. The white tick is a fixed 1 dp wide and pinned to the
 * item's bottom, so all ticks rise from a common baseline.
 */
package unnamed;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yixia.videomaster.data.splice.Scale;
import com.yixia.videomaster.data.splice.TenSecsScaleList;

/**
 * The music ruler of the splice screen: one tick per tenth of a second, each as wide and as tall as
 * its Scale says.
 */
public class SpliceTimelineAdapter extends RecyclerView.Adapter<SpliceTimelineAdapter.ScaleHolder> {

    private final TenSecsScaleList scales;

    public SpliceTimelineAdapter(TenSecsScaleList scales) {
        this.scales = scales;
    }

    @Override
    public ScaleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout item = new FrameLayout(parent.getContext());
        View tick = new View(parent.getContext());
        tick.setBackgroundColor(Color.WHITE);
        // Height 0 is only a starting value, because every bind sets the tick's real height.
        item.addView(tick, new FrameLayout.LayoutParams(
                DensityUtils.dpToPx(parent.getResources(), 1), 0, Gravity.BOTTOM));
        return new ScaleHolder(item, tick);
    }

    @Override
    public void onBindViewHolder(ScaleHolder holder, int position) {
        Scale scale = scales.get(position);
        // Fresh layout params on each bind give a recycled item the width of its new Scale; a
        // width of 12.6 rounds to 13.
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                Math.round(scale.getScaleWidth()), ViewGroup.LayoutParams.MATCH_PARENT));
        // The height is changed in place, so requestLayout is needed for the tick to be measured
        // again.
        holder.tick.getLayoutParams().height = Math.round(scale.getScaleHeight());
        holder.tick.requestLayout();
    }

    @Override
    public int getItemCount() {
        return scales.size();
    }

    static final class ScaleHolder extends RecyclerView.ViewHolder {

        final View tick;

        ScaleHolder(View itemView, View tick) {
            super(itemView);
            this.tick = tick;
        }
    }
}
