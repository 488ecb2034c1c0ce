/*
 * Serves a ViewPager with four pages, each built fresh in instantiateItem as a
 * SpliceTemplatePageLayout whose RecyclerView gets a FrameAdapter over the frames
 * SpliceFrameGenerator returns for that page's position. Each page's view is itself the key
 * object, so the pager matches views by identity and destroyItem only detaches the view. Pages are
 * built with the context, while item rows are inflated with the activity's inflater, and taps on
 * any row reach the one OnFrameSelectListener.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.videomaster.R;
import com.yixia.videomaster.data.splice.SpliceFrame;
import com.yixia.videomaster.data.splice.SpliceFrameGenerator;
import com.yixia.videomaster.ui.splice.SpliceTemplatePageLayout;
import com.yixia.videomaster.widget.splice.SpliceView;

import java.util.List;

/**
 * The template pages of the splice screen: one grid page per layout type of SpliceFrameGenerator
 * (square, 4:5, 4:3, 9:16), each showing its frames drawn by a SpliceView.
 */
public class TemplatePagerAdapter extends PagerAdapter {

    /** The layout types of SpliceFrameGenerator. */
    private static final int PAGE_COUNT = 4;

    private final Context context;
    private final OnFrameSelectListener listener;
    private final Activity activity;

    public TemplatePagerAdapter(Context context, OnFrameSelectListener listener, Activity activity) {
        this.context = context;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so plain identity is the right
        // test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SpliceTemplatePageLayout page = new SpliceTemplatePageLayout(context);
        // The pager position is used directly as the layout type, so only positions 0 to 3, as
        // getCount allows, are asked for.
        page.recyclerView.setAdapter(new FrameAdapter(SpliceFrameGenerator.list(position)));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page and its RecyclerView are dropped here; coming back to the position builds both
        // again.
        container.removeView((View) object);
    }

    /** The frames of one layout type; a tap hands the frame to the listener. */
    final class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<SpliceFrame> frames;

        FrameAdapter(List<SpliceFrame> frames) {
            this.frames = frames;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = activity.getLayoutInflater().inflate(R.layout.item_splice_template, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
            // inflated row.
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final SpliceFrame frame = frames.get(position);
            SpliceView spliceView = (SpliceView) holder.itemView.findViewById(R.id.splice_view);
            spliceView.setFrame(frame);
            // Each bind sets a new click listener on the row, replacing the one from the holder's
            // previous position, so a tap reports the frame bound last.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onFrameSelected(frame);
                }
            });
        }

        @Override
        public int getItemCount() {
            return frames.size();
        }
    }
}
