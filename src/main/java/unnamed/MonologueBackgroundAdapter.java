/*
 * Lists the fixed monologue backgrounds as 64 dp squares with 3 dp padding, so the selected one
 * shows a 3 dp border of the selection colour around its picture. A row's adapter position is its
 * background number and indexes BACKGROUNDS. A tap sets selectedBackground, rebinds all rows to
 * move the frame, and reports the number to the callback.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yixia.videomaster.R;

/**
 * The monologue backgrounds to choose from, by number (0 is none), each shown by its picture; the
 * selected one is framed.
 */
public class MonologueBackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Order matters: EditInfo stores a background as an index here, and MonologueHelper turns that
     * index into a resource name, so reordering changes what stored numbers mean.
     */
    static final int[] BACKGROUNDS = {R.drawable.monologue_background_0, R.drawable.monologue_background_1,
            R.drawable.monologue_background_2, R.drawable.monologue_background_3};

    /**
     * Public so the owner can set the starting selection; the rows show it after their next bind.
     */
    public int selectedBackground;
    private final BackgroundSelectCallback callback;

    public MonologueBackgroundAdapter(Context context, BackgroundSelectCallback callback) {
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        // dp is converted with the parent's resources.
        int size = DensityUtils.dpToPx(parent.getResources(), 64);
        int padding = DensityUtils.dpToPx(parent.getResources(), 3);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setPadding(padding, padding, padding, padding);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int background = position;
        ImageView view = (ImageView) holder.itemView;
        view.setImageResource(BACKGROUNDS[position]);
        // 0 removes a frame left on a recycled view from an earlier bind.
        view.setBackgroundResource(background == selectedBackground ? R.color.subtitle_option_selected : 0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedBackground = background;
                // A full rebind both clears the old frame and draws the new one.
                notifyDataSetChanged();
                // The selection updates even when no callback is set.
                if (callback != null) {
                    callback.onBackgroundSelected(background);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return BACKGROUNDS.length;
    }
}
