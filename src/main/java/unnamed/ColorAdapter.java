/*
 * Shows a palette of hex color strings from resources as swatches in a RecyclerView and tracks one
 * selected swatch. A swatch click or selectColor clears every flag, marks one Color, stores its
 * hex in selectedColor and rebinds all rows so only that swatch draws its border. Each bound
 * swatch is tagged with its hex. While FeatureGate is enabled, the scroll listener compares the
 * attached children's tags with selectedColor and tells the listener whether the selection is on
 * screen.
 */
package unnamed;

import android.support.v4.view.ViewCompat;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.videomaster.data.api.font.Color;
import com.yixia.videomaster.widget.DrawBorderImageView;

import java.util.ArrayList;
import java.util.List;

public final class ColorAdapter extends RecyclerView.Adapter {
    List<Color> colors = new ArrayList<>();
    RecyclerView recyclerView;
    public ColorPickerListener listener;
    /**
     * Hex of the selected swatch, or null when nothing is selected; the scroll check compares it
     * with each child's tag.
     */
    String selectedColor;

    public ColorAdapter(Context context, final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;

        String[] colorArray = context.getResources().getStringArray(R.array.color_palette);
        // Each hex string becomes an unselected Color, and the collected list is appended to
        // colors, so rows keep the palette's order.
        Observable.from(colorArray)
                .map(new MapFunction() {
                    @Override public Object call(Object o) {
                        String hex = (String) o;
                        Color color = new Color();
                        color.color = hex;
                        color.selected = false;
                        return color;
                    }
                }).lift(ToListOperator.INSTANCE)
                .subscribe(new RxAction() {
                    @Override public void call(Object o) {
                        List colorList = (List) o;
                        colors.addAll(colorList);
                    }
                });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);

                if (FeatureGate.isEnabled()) {
                    if (selectedColor != null) {
                        int position = -1;

                        // Only attached children are scanned, so position is a child index, not an
                        // adapter position. It ends as the last child whose tag equals
                        // selectedColor, or -1 when none is on screen.
                        for (int i = 0; i < recyclerView.getChildCount(); i++) {
                            // The cast relies on onBindViewHolder tagging every swatch with its
                            // hex string.
                            String color = (String) recyclerView.getChildAt(i).getTag();
                            position =
                                    selectedColor.equals(color) ? i : position;
                        }

                        if (listener != null) {
                            if (position != -1) {
                                listener.onSelectionVisible();
                            } else {
                                listener.onSelectionHidden();
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onSelectionHidden();
                        }
                    }
                }
            }

            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    @Override public int getItemCount() {
        return colors.size();
    }

    @Override public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ColorViewHolder viewHolder = (ColorViewHolder) holder;
        Color color = colors.get(position);
        // parseColor accepts forms such as #rrggbb; a string it can't parse throws
        // IllegalArgumentException out of the bind.
        viewHolder.swatch.setBackgroundColor(android.graphics.Color.parseColor(color.color));
        // the border marks the selected swatch
        DrawBorderImageView swatch = viewHolder.swatch;
        swatch.borderVisible = color.selected;
        if (FeatureGate.isEnabled()) {
            if (swatch.borderVisible) {
                // With the gate on, the selected swatch is raised to elevation 1 and the others
                // sit at 0, set both ways because holders are reused.
                ViewCompat.setElevation(swatch, 1.0F);
            } else {
                ViewCompat.setElevation(swatch, 0.0F);
            }
        }
        swatch.invalidate();
        viewHolder.swatch.setTag(color.color);
        viewHolder.swatch.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Observable.from(colors)
                        .map(new MapFunction() {
                            @Override public Object call(Object o) {
                                Color item = (Color) o;
                                // Clearing every flag first leaves the clicked color as the only
                                // selected one.
                                item.selected = false;
                                return item;
                            }
                        })
                        .subscribe();

                // The adapter position is read at click time because rows may have moved since
                // binding; NO_POSITION means the row is gone or pending layout, and the click is
                // dropped.
                int position = viewHolder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    Color clicked = colors.get(position);
                    clicked.selected = true;
                    selectedColor = clicked.color;

                    // indexOfChild gives the swatch's index among attached children, or -1 if it
                    // isn't one; this child offset, not the adapter position, goes to the
                    // listener.
                    int offset = recyclerView.indexOfChild(viewHolder.swatch);
                    if (listener != null) {
                        listener.onColorPicked(offset, clicked.color);
                    }
                    // A full rebind is needed because the previously selected swatch, wherever it
                    // is, must lose its border.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemView = layoutInflater.inflate(R.layout.row_color, parent, false);
        return new ColorViewHolder(itemView);
    }

    /**
     * Turns an ARGB int into a lowercased hex string and looks it up with indexOf, which matches
     * through Color.equals. It returns the index, or -1 on a miss or any exception. All flags and
     * selectedColor are cleared before the lookup, so a miss leaves nothing selected.
     */
    public int selectColor(int colorInt) {
        int position = -1;
        try {
            String hex = ColorUtils.toHexString(colorInt, false).toLowerCase();
            Color color = new Color();
            color.color = hex;
            color.selected = false;

            for (Color aColor : colors) {
                aColor.selected = false;
            }
            selectedColor = null;

            if ((position = colors.indexOf(color)) != -1) {
                Color c = colors.get(position); // get existing color
                c.selected = true;
                selectedColor = c.color;
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            Logger.log("Color not found!");
            position = -1;
        }

        return position;
    }
}
