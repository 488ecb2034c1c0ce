/*
 * Lists the subtitle animation types as square text cells and remembers the chosen one. Position i
 * shows the name at index i of the names array and stands for TYPES[i]. A tap stores that type in
 * selectedType, rebinds every cell so only the matching cell takes the selected colour, then tells
 * listener.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.videomaster.R;

/**
 * The subtitle animations to choose from: none, then the types 193 to 201 that the subtitle
 * layout plays (fades from an edge, slides, turn, zoom, bounce). The chosen one is highlighted.
 */
public class FontAnimationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The order must match subtitle_animation_names, because a cell's name is read at the same
     * position as its type.
     */
    static final int[] TYPES = {0, 193, 194, 195, 196, 197, 198, 199, 200, 201};

    public FontAnimationListener listener;
    public int selectedType;
    private final Context context;

    public FontAnimationsAdapter(Context context) {
        this.context = context;
    }

    /** Index of the type in the list, or -1. */
    public int findPosition(int type) {
        // Linear search over the ten types; for example, 195 is found at index 3, and a type not
        // in the list gives -1.
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i] == type) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // Each cell is a 64 dp square, converted to pixels with the parent's resources.
        int size = DensityUtils.dpToPx(parent.getResources(), 64);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setGravity(Gravity.CENTER);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int type = TYPES[position];
        TextView view = (TextView) holder.itemView;
        // The names are read again on every bind; an array shorter than TYPES throws
        // ArrayIndexOutOfBoundsException at the last positions.
        String[] names = context.getResources().getStringArray(R.array.subtitle_animation_names);
        view.setText(names[position]);
        view.setTextColor(context.getResources().getColor(type == selectedType
                ? R.color.subtitle_option_selected : R.color.subtitle_text));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the rebind so onBindViewHolder compares each cell against the new
                // choice, and the old cell loses its highlight wherever it is.
                selectedType = type;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onFontAnimationSelected(type);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return TYPES.length;
    }
}
